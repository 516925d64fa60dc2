/*
 * Orders offers by priority, from highest to lowest.
 */
package util

import com.fentavio.appsprize.data.entity.AppCampaign

/** Offers by the server's priority, highest first. */
class PriorityComparator : Comparator<AppCampaign> {
    /**
     * Swapping a and b gives descending order; priorities 3, 1, 2 sort as 3, 2, 1. Using compareTo
     * avoids the overflow that subtraction could cause.
     */
    override fun compare(a: AppCampaign, b: AppCampaign): Int = b.priority.compareTo(a.priority)
}
