/*
 * Gives the start of a rolling one-day window, in epoch milliseconds, for measuring usage.
 */
package unnamed

import java.util.concurrent.TimeUnit

internal object UsageTracking {

    object Window {
        /** The earliest time that usage is measured from: one day back. */
        fun windowStart(): Long = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
    }
}
