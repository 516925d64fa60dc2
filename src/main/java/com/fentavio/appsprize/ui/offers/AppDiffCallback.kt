package com.fentavio.appsprize.ui.offers

import androidx.recyclerview.widget.DiffUtil
import com.fentavio.appsprize.data.entity.AppCampaign

/**
 * Diff callback for reusing views in the same view state
 */
internal class AppDiffCallback(private val oldList: List<AppCampaign?>, private val newList: List<AppCampaign?>) : DiffUtil.Callback() {

    /**
     * Only id, name, ctaText and progress timing are compared. Changes to other fields, such as
     * milestones or colors, are not treated as content changes.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Content is the same when the displayed data is the same
        return (oldItem?.id == newItem?.id
                && oldItem?.name == newItem?.name
                && oldItem?.ctaText == newItem?.ctaText
                && oldItem?.progress?.elapsedTime == newItem?.progress?.elapsedTime
                && oldItem?.progress?.lastUpdate == newItem?.progress?.lastUpdate)
    }

    /**
     * Two null entries count as the same item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Item is the same when id is the same
        return oldList[oldItemPosition]?.id == newList[newItemPosition]?.id
    }

    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
}
