/*
 * Updates the offer list adapter by computing the difference between the old and new campaign
 * lists and dispatching the inserts, removals, moves and changes.
 */
package app.offers

import androidx.recyclerview.widget.DiffUtil
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.ui.offers.AppDiffCallback
import com.fentavio.appsprize.ui.offers.OfferAppsRecyclerView

internal fun OfferAppsRecyclerView.OfferAdapter.applyDiff(old: List<AppCampaign?>, new: List<AppCampaign?>) {
    // Passing true turns on move detection. The diff is computed synchronously on the calling
    // thread, so large lists block that thread.
    val diffResult = DiffUtil.calculateDiff(AppDiffCallback(old, new), true)
    diffResult.dispatchUpdatesTo(this)
}
