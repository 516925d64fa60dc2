/*
 * Shows one milestone's level, time and points, written once from the milestone given at
 * construction; the view offers no way to change them later.
 */
package com.fentavio.appsprize.ui.active

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.fentavio.appsprize.R
import com.fentavio.appsprize.data.entity.Milestone
import com.fentavio.appsprize.databinding.RewardLevelBinding
import java.util.concurrent.TimeUnit

internal class RewardLevelView constructor(context: Context, milestone: Milestone) : FrameLayout(context) {

    private val binding: RewardLevelBinding by lazy {
        RewardLevelBinding.inflate(LayoutInflater.from(context))
    }

    init {
        addView(binding.root)

        binding.level.text = milestone.level.toString()

        // toMinutes truncates, so 90000 ms shows 1 minute and anything under 60000 ms shows 0.
        binding.time.text = resources.getString(
            R.string.apt_level_status_time,
            TimeUnit.MILLISECONDS.toMinutes(milestone.timeMillis),
        )
        binding.points.text = resources.getString(R.string.apt_level_status_point, milestone.points)
    }
}
