/*
 * A vertical list of campaign rows. setData hands the list to the list's own adapter, whose
 * observable data property passes old and new lists to applyDiff. Each row is an AppItemView bound
 * by position, and its button click goes through ItemClickForwarder to onItemClick.
 */
package com.fentavio.appsprize.ui.offers

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.appsprize.R
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.util.ui.SpacingItemDecoration
import app.offers.applyDiff
import kotlin.properties.Delegates

internal class OfferAppsRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /** Callback to be triggered when a App Campaign item is clicked */
    var onItemClick: ((AppCampaign) -> Unit)? = null

    init {
        // setData depends on this adapter type; with any other adapter, its safe cast makes it do
        // nothing.
        adapter = OfferAdapter()
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.apt_item_margin)))
    }

    /** Binds a list of App Campaigns to the adapter */
    fun setData(data: List<AppCampaign>) {
        (adapter as? OfferAdapter)?.data = data
    }

    /**
     * RecyclerView adapter that applies a diff whenever its data changes.
     */
    internal inner class OfferAdapter : RecyclerView.Adapter<OfferAdapter.ItemViewHolder>() {

        /**
         * Any assignment, even of the same list, calls dispatchDiff, and data already holds the
         * new list when it runs.
         */
        var data: List<AppCampaign> by Delegates.observable(emptyList()) { _, oldValue, newValue ->
            dispatchDiff(oldValue, newValue)
        }

        private fun dispatchDiff(oldList: List<AppCampaign>, newList: List<AppCampaign>) {
            applyDiff(oldList, newList)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Setting item resets and rebinds the row, so a recycled view shows nothing left over
            // from its earlier campaign.
            holder.appItemView.item = data[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // The forwarder keeps the RecyclerView, not the current callback, so later changes to
            // onItemClick reach rows that already exist.
            return ItemViewHolder(AppItemView(context).apply { onButtonClicked = ItemClickForwarder(this@OfferAppsRecyclerView) })
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class ItemViewHolder(val appItemView: AppItemView) : RecyclerView.ViewHolder(appItemView)
    }
}
