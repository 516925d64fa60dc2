/*
 * Adapts a row's nullable button callback to the list's click callback and drops null campaigns.
 */
package com.fentavio.appsprize.ui.offers

import com.fentavio.appsprize.data.entity.AppCampaign

internal class ItemClickForwarder(private val recyclerView: OfferAppsRecyclerView) : (AppCampaign?) -> Unit {
    override fun invoke(campaign: AppCampaign?) {
        campaign?.let { recyclerView.onItemClick?.invoke(it) }
    }
}
