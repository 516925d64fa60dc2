/*
 * Diffs two campaign lists and applies the resulting changes to this adapter.
 */
package recycler

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.ui.active.AppCampaignDiffCallback

/** Tells the adapter what changed between the two campaign lists. */
internal fun RecyclerView.Adapter<*>.dispatchListUpdate(old: List<AppCampaign>, new: List<AppCampaign>) {
    // true turns on move detection; the adapter must already serve the new list when the updates
    // are dispatched.
    DiffUtil.calculateDiff(AppCampaignDiffCallback(old, new), true).dispatchUpdatesTo(this)
}
