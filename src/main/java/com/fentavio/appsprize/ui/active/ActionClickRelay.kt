/*
 * Forwards a non-null campaign to the recycler view's action-click callback; a null campaign or an
 * unset callback is dropped.
 */
package com.fentavio.appsprize.ui.active

import com.fentavio.appsprize.data.entity.AppCampaign

internal class ActionClickRelay(private val recyclerView: ActiveAppsRecyclerView) : (AppCampaign?) -> Unit {

    override fun invoke(item: AppCampaign?) {
        if (item == null) return
        recyclerView.onActionClick?.invoke(item)
    }
}
