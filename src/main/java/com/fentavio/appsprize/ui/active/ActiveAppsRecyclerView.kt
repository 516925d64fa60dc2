/*
 * Shows AppCampaign items as a vertical list, with spacing between rows from
 * SpacingItemDecoration. setData assigns the adapter's data, and its ObservableProperty delegate
 * forwards the old and new lists to dispatchListUpdate. Each view holder wraps a fresh
 * AppItemView, whose button and parent callbacks are relay objects built from this RecyclerView.
 * Binding a row only assigns the campaign to that view's item property.
 */
package com.fentavio.appsprize.ui.active

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.appsprize.R
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.util.ui.SpacingItemDecoration
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import recycler.dispatchListUpdate

internal class ActiveAppsRecyclerView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {
    var onActionClick: ((AppCampaign) -> Unit)? = null
    var onItemClick: ((AppCampaign) -> Unit)? = null

    init {
        adapter = AppListAdapter()
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.apt_item_margin)))
    }

    /**
     * If the adapter has been replaced by one of another type, the as? cast yields null and the
     * call does nothing.
     */
    fun setData(data: List<AppCampaign>) {
        (adapter as? AppListAdapter)?.data = data
    }

    private inner class AppListAdapter : Adapter<ViewHolder>() {
        /**
         * This starts empty, so getItemCount is 0 until setData runs. Every assignment, even of an
         * equal list, reaches afterChange and notifyDataChanged.
         */
        var data by ItemsDelegate(emptyList(), this)

        fun notifyDataChanged(oldValue: List<AppCampaign>, newValue: List<AppCampaign>) {
            dispatchListUpdate(oldValue, newValue)
        }

        override fun getItemCount(): Int = data.count()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // A new pair of relays is created for each view holder, and each relay takes the outer
            // RecyclerView rather than the adapter.
            val actionClickRelay = ActionClickRelay(this@ActiveAppsRecyclerView)
            val itemClickRelay = ItemClickRelay(this@ActiveAppsRecyclerView)
            // Every holder made here is an AppViewHolder, which the unchecked cast in
            // onBindViewHolder relies on.
            return AppViewHolder(
                AppItemView(context).apply {
                    onButtonClicked = actionClickRelay
                    onParentClicked = itemClickRelay
                }
            )
        }

        /**
         * Assigning item makes AppItemView clear and rebuild its content, so a recycled holder
         * drops the previous campaign's rows.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (holder as AppViewHolder).also { v ->
                v.cardView.item = data[position]
            }
        }

        internal inner class AppViewHolder(
            appItemView: AppItemView
        ) : ViewHolder(appItemView) {
            val cardView: AppItemView = appItemView
        }

        /**
         * This keeps the adapter so afterChange can pass both lists on. Only whole-list
         * reassignments are observed; mutating a list in place would not be.
         */
        internal inner class ItemsDelegate(
            value: List<AppCampaign>,
            private val adapter: AppListAdapter
        ) :
            ObservableProperty<List<AppCampaign>>(value) {
            override fun afterChange(
                property: KProperty<*>,
                oldValue: List<AppCampaign>,
                newValue: List<AppCampaign>
            ) {
                adapter.notifyDataChanged(oldValue, newValue)
            }
        }
    }
}
