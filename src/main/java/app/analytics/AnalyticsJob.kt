/*
 * One suspending job whose result may be null rather than a WorkJob.
 */
package app.analytics

import com.alvarel.caterpillar.analytics.WorkJob

/**
 * Suspend-style: the call completes with a WorkJob.
 */
interface AnalyticsJob {
    suspend fun execute(): WorkJob?
}
