/*
 * Renders one AppCampaign as a card. The binding is inflated lazily and its root is added in init.
 * Setting item clears the views and then, for a non-null campaign, builds the gradient background,
 * title, Glide icon, points progress, level rows and click listeners bound to that campaign. Until
 * the first item is set, the action button reports the current item; clearViews swaps in a no-op
 * handler and setupView replaces it again.
 */
package com.fentavio.appsprize.ui.active

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fentavio.appsprize.R
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.databinding.AppItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlin.math.roundToInt
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import unnamed.GradientBuilder

internal class AppItemView(
    private val context: Context
) : FrameLayout(context) {
    var onParentClicked: ((AppCampaign) -> Unit)? = null
    var onButtonClicked: ((AppCampaign?) -> Unit)? = null

    /**
     * The binding is inflated without a parent; the first read of binding in init triggers it, and
     * init attaches the root itself.
     */
    private val bindingDelegate = lazy {
        AppItemBinding.inflate(LayoutInflater.from(context))
    }

    private val binding: AppItemBinding by bindingDelegate

    private val itemDelegate =
        object : ObservableProperty<AppCampaign?>(null) {
            override fun afterChange(
                property: KProperty<*>,
                oldValue: AppCampaign?,
                newValue: AppCampaign?
            ) {
                // Clearing first stops a new campaign's level rows from stacking on the previous
                // ones. A null item leaves a card whose action button does nothing.
                clearViews()
                // This reads the property, which already holds newValue at this point.
                item?.also { setupView(it) }
            }
        }

    var item: AppCampaign? by itemDelegate

    init {
        addView(
            binding.root,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        // This listener is only in effect before the first item assignment, while item is still
        // null.
        binding.actionButton.setOnClickListener(::onButtonClickedCurrent)
    }

    private fun onButtonClickedCurrent(view: View) {
        onButtonClicked?.invoke(item)
    }

    private fun onParentClick(item: AppCampaign, view: View) {
        onParentClicked?.invoke(item)
    }

    private fun onButtonClick(item: AppCampaign, view: View) {
        onButtonClicked?.invoke(item)
    }

    // Shows the current milestone followed by up to two upcoming ones.
    private fun setupLevelStatusHolder(campaign: AppCampaign) {

        // A campaign with no identity, no milestone, or a milestone missing from the list leaves
        // the holder empty.
        val milestone = campaign.identity?.milestone ?: return
        val index = campaign.milestones.indexOf(milestone).takeIf { it != -1 } ?: return

        // With the current milestone at index 3 of five, the list holds milestones 3 and 4;
        // getOrNull drops index 5, which is past the end.
        val list = listOfNotNull(
            milestone,
            campaign.milestones.getOrNull(index + 1),
            campaign.milestones.getOrNull(index + 2)
        )

        list.forEach {
            binding.levelStatusHolder.addView(
                RewardLevelView(context, it),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    private fun setupView(campaign: AppCampaign) {
        // The resource colours are used only when colors is null; an empty colors list is passed
        // through as empty.
        binding.root.background = GradientBuilder.build(
            campaign.colors?.map { it.value }
                ?: resources.getIntArray(R.array.apt_campaign_item).toList(),
            GradientDrawable.Orientation.TOP_BOTTOM,
            resources.getDimensionPixelSize(R.dimen.apt_item_bg_corner_radius)
        )

        binding.title.text = campaign.name
        Glide.with(this)
            .load(campaign.iconUrl)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(resources.getDimensionPixelSize(R.dimen.apt_item_icon_corner_radius))
                )
            )
            .into(binding.icon)

        // The points are summed as Int and widened to Long only after summing.
        val totalPoints = campaign
            .milestones
            .sumOf { it.points }
            .toLong()

        // This sums the milestones before the current one. With points 100, 200 and 300 and the
        // current milestone at index 1, the result is 100 to 600. With no milestone, or one not
        // found, it is 0 to the total.
        val pointsGotten =
            campaign.identity?.milestone
                ?.let { campaign.milestones.indexOf(it).takeIf { it != -1 } }
                ?.let {
                    campaign
                        .milestones
                        .slice(0 until it)
                        .sumOf { it.points }
                }
                ?.toLong()
                ?.let { it to totalPoints }
                ?: (0L to totalPoints)

        // For 100 of 600: 100 * 100 / 600 = 16.67, rounded to 17. A campaign with no points (no
        // milestones) shows 0.
        binding.progressBar.progress =
            if (pointsGotten.second == 0L) 0
            else (pointsGotten.first.toFloat() * 100 / pointsGotten.second.toFloat()).roundToInt()

        // Both values are passed to the string resource as Long.
        binding.progressText.text = resources.getString(
            R.string.apt_reward_progress,
            pointsGotten.first,
            pointsGotten.second
        )


        // These listeners capture this campaign and replace the no-op handler set by clearViews.
        binding.root.setOnClickListener { onParentClick(campaign, it) }
        binding.actionButton.setOnClickListener { onButtonClick(campaign, it) }

        setupLevelStatusHolder(campaign)
    }

    /**
     * This runs before every item change and resets the title, icon, action click and level rows.
     */
    private fun clearViews() {
        binding.title.text = ""
        binding.icon.setImageDrawable(null)
        binding.actionButton.setOnClickListener(::ignoreClick)
        binding.levelStatusHolder.removeAllViews()
    }

    /**
     * A no-op handler, so taps on the action button do nothing while the card is cleared.
     */
    private fun ignoreClick(view: View) {}
}
