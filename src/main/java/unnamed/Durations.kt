/*
 * Formats milliseconds as whole hours and leftover minutes, dropping seconds; e.g. 3,900,000 ms
 * gives "1h 5m".
 */
package unnamed

import java.util.concurrent.TimeUnit

/** A play time as "1h 5m", or "5m" under an hour. */
internal fun formatDuration(millis: Long): String {
    val hours = TimeUnit.MILLISECONDS.toHours(millis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
    return if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m"
}
