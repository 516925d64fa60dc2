/*
 * Forwards a non-null campaign to the recycler view's item-click callback; a null campaign or an
 * unset callback does nothing.
 */
package com.fentavio.appsprize.ui.active

import com.fentavio.appsprize.data.entity.AppCampaign

internal class ItemClickRelay internal constructor(private val recyclerView: ActiveAppsRecyclerView) : (AppCampaign?) -> Unit {

    override fun invoke(item: AppCampaign?) {
        if (item == null) return
        recyclerView.onItemClick?.invoke(item)
    }
}
