/*
 * Tells DiffUtil how two campaign lists differ: rows are matched by id, and a matched row counts
 * as unchanged when the listed fields agree.
 */
package com.fentavio.appsprize.ui.active

import androidx.recyclerview.widget.DiffUtil
import com.fentavio.appsprize.data.entity.AppCampaign

internal class AppCampaignDiffCallback(
    val oldList: List<AppCampaign?>,
    val newList: List<AppCampaign?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition]?.id == newList[newItemPosition]?.id

    /**
     * Only id, name, appId and identity time and points are compared, so a change to colors, icon
     * or milestones alone triggers no rebind; two null entries compare equal.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition]?.id == newList[newItemPosition]?.id &&
                oldList[oldItemPosition]?.name == newList[newItemPosition]?.name &&
                oldList[oldItemPosition]?.appId == newList[newItemPosition]?.appId &&
                oldList[oldItemPosition]?.identity?.time == newList[newItemPosition]?.identity?.time &&
                oldList[oldItemPosition]?.identity?.points == newList[newItemPosition]?.identity?.points
}
