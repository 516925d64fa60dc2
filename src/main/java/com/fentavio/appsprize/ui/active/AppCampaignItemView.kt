/*
 * Builds one active-campaign row. Assigning item clears the row and, for a non-null campaign,
 * fills the background, title and icon, plus the reward progress and clicks when identity is
 * present. Clicks are handed out through onParentClicked and onButtonClicked, which receive the
 * campaign. The init listener reads the item property at tap time, while setupView's listeners
 * capture the campaign passed in.
 */
package com.fentavio.appsprize.ui.active

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fentavio.appsprize.R
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.databinding.ActiveAppsItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import unnamed.GradientBuilder
import unnamed.formatDuration

internal class AppCampaignItemView constructor(context: Context) : FrameLayout(context) {

    /**
     * Inflated without a parent, so init supplies the layout params when it adds the root.
     */
    private val binding: ActiveAppsItemBinding by lazy {
        ActiveAppsItemBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Runs on every assignment, even of the same campaign, so setting item again reloads the icon
     * and rewrites every field.
     */
    var item: AppCampaign? by Delegates.observable(null) { _, _, _ ->
        clearView()
        item?.let { setupView(it) }
    }

    var onParentClicked: ((AppCampaign?) -> Unit)? = null
    var onButtonClicked: ((AppCampaign?) -> Unit)? = null

    init {
        // root fills the width and wraps its height
        addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        binding.actionButton.setOnClickListener { onButtonClicked?.invoke(item) }
    }

    private fun setupView(item: AppCampaign) {
        // A null colors list falls back to the resource palette, but an empty list is kept and
        // gives the builder no colors.
        val colors = item.colors?.map { it.value } ?: resources.getIntArray(R.array.apt_campaign_item).toList()
        binding.root.background =
            GradientBuilder.build(colors, GradientDrawable.Orientation.TOP_BOTTOM, resources.getDimensionPixelSize(R.dimen.apt_item_bg_corner_radius))

        binding.title.text = item.name
        Glide.with(this)
            .load(item.iconUrl)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(
                        resources.getDimensionPixelSize(
                            R.dimen.apt_item_icon_corner_radius,
                        ),
                    ),
                ),
            )
            .into(binding.icon)

        // Without identity the row stops here, keeping the empty subtitle, zero progress and no-op
        // button left by clearView.
        val identity = item.identity ?: return
        binding.subtitle.text = formatDuration(identity.time)

        val milestone = identity.milestone
        // Minutes until the next milestone, floored at 1: a null milestone gives 0 and shows 1,
        // and 150000 ms gives 2.
        val nextMilestoneMinutes = TimeUnit.MILLISECONDS.toMinutes(milestone?.timeMillis ?: 0L).let { if (it < 1) 1 else it }

        // Progress counts the points of the milestones before the current one against all points.
        // With points 10, 20 and 30 and the third current, it is 30 of 60, so the bar reads 50. A
        // milestone not found by indexOf counts as 0.
        val target = item.milestones.sumOf { it.points }.toLong()
        val progress: Pair<Long, Long> =
            if (milestone == null || item.milestones.indexOf(milestone) == -1) {
                0L to target
            } else {
                val slice = item.milestones.slice(0 until item.milestones.indexOf(milestone))
                val scoredPoints = slice.sumOf { it.points }.toLong()
                scoredPoints to target
            }
        // A campaign with no points (no milestones) shows 0.
        binding.progress.progress = if (progress.second == 0L) 0 else (progress.first * 100f / progress.second).roundToInt()
        binding.progressText.text = resources.getString(R.string.apt_reward_progress, progress.first, progress.second)
        binding.subtitle.text = resources.getString(R.string.apt_current_reward_info, nextMilestoneMinutes)
        binding.root.setOnClickListener { onParentClicked?.invoke(item) }
        // Replaces the init listener, or the no-op from clearView, with one bound to this
        // campaign.
        binding.actionButton.setOnClickListener { onButtonClicked?.invoke(item) }
    }

    /**
     * The background is left as it is until setupView writes it again; progress, its text and the
     * root click are cleared, as a campaign without identity does not write them.
     */
    fun clearView() {
        binding.title.text = ""
        binding.icon.setImageDrawable(null)
        binding.subtitle.text = ""
        binding.progress.progress = 0
        binding.progressText.text = ""
        binding.root.setOnClickListener(null)
        binding.actionButton.setOnClickListener {
            // no-op
        }
    }
}
