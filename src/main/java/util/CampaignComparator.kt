/*
 * Orders campaigns by active state, then by their identity time, in descending order.
 */
package util

import com.fentavio.appsprize.data.entity.AppCampaign

/** Stored campaigns: the active ones first, then those with the most play. */
class CampaignComparator : Comparator<AppCampaign> {
    override fun compare(a: AppCampaign, b: AppCampaign): Int =
        compareValuesBy(b, a, { it.isActive }, { it.identity?.time ?: 0L })
}
