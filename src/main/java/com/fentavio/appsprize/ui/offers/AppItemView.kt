package com.fentavio.appsprize.ui.offers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fentavio.appsprize.R
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.data.entity.Color
import com.fentavio.appsprize.data.entity.Milestone
import com.fentavio.appsprize.databinding.AppItemViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import unnamed.GradientBuilder

/** A touchable View that contains the offer's information */
@SuppressLint("ViewConstructor")
internal class AppItemView(context: Context) : FrameLayout(context) {

    /** Callback to be called when the button in this view is clicked */
    var onButtonClicked: ((AppCampaign?) -> Unit)? = null

    /**
     * Campaign shown by this view; the views are reset and rebound whenever it changes
     */
    var item: AppCampaign? by Delegates.observable<AppCampaign?>(null) { _, _, _ ->
        resetViews()
        // Reward texts are skipped when there are no milestones. Time is the first milestone's
        // duration in whole minutes, at least 1: 30,000 ms gives 1 and 150,000 ms gives 2. Total
        // sums every milestone, so rewards 10 and 20 give 30, while the info text shows only the
        // first.
        item?.let(::setupView)
    }

    private val binding: AppItemViewBinding by lazy {
        AppItemViewBinding.inflate(LayoutInflater.from(context))
    }

    init {
        // The parentless root gets full width and wraps its height here.
        addView(binding.root, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        binding.aptCtaButton.setOnClickListener(::notifyButtonClicked)
    }

    /**
     * Passes the current item, which is null while nothing is bound.
     */
    private fun notifyButtonClicked(view: View) = onButtonClicked?.invoke(item)

    /** Resets current views states */
    private fun resetViews() {
        // Every field is blanked because a campaign without milestones leaves the reward texts
        // unset. Without this, a recycled view would still show the previous campaign's values.
        binding.aptAppIconView.setImageDrawable(null)
        binding.aptAppNameText.text = ""
        binding.aptCtaText.text = ""
        binding.aptRewardInfoText.text = ""
        binding.aptRewardTimeText.text = ""
        binding.aptRewardTotalText.text = ""
        binding.aptCtaText.text = ""
    }

    /** Binds a campaign to the views */
    private fun setupView(campaign: AppCampaign) {
        // Set layout background
        val gradientColors = campaign.colors?.map(Color::value) ?: resources.getIntArray(R.array.apt_campaign_item).toList()
        // Campaign colors, when present, replace the default apt_campaign_item gradient.
        binding.root.background = GradientBuilder.build(
            gradientColors, GradientDrawable.Orientation.TOP_BOTTOM, resources.getDimensionPixelSize(R.dimen.apt_item_bg_corner_radius))

        // Set app title
        binding.aptAppNameText.text = campaign.name

        // Load app rounded icon using Glide
        Glide.with(this)
            .load(campaign.iconUrl)
            .apply(RequestOptions().transform(RoundedCorners(resources.getDimensionPixelSize(R.dimen.apt_item_icon_corner_radius))))
            .into(binding.aptAppIconView)

        // Return if no milestones
        val initialRewards = campaign.milestones.firstOrNull() ?: return

        // Convert milliseconds to minutes, at least one
        val rewardTimeMinutes = TimeUnit.MILLISECONDS.toMinutes(initialRewards.timeMillis).coerceAtLeast(1L)
        // Get milestones total reward
        val rewardTotal = campaign.milestones.sumOf(Milestone::points)

        // Set initial reward info
        binding.aptRewardInfoText.text = resources.getString(R.string.apt_initial_reward_info, initialRewards.points, initialRewards.currency)
        // Set initial reward time
        binding.aptRewardTimeText.text = resources.getString(R.string.apt_initial_reward_time, rewardTimeMinutes)
        // Set reward total
        binding.aptRewardTotalText.text = rewardTotal.toString()
        // Set reward CTA text
        binding.aptCtaText.text = campaign.ctaText
    }
}
