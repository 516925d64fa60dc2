/*
 * A single suspending hook that hands on one HoneycombSignal under an app key.
 */
package app.analytics

/**
 * Suspend-style signature: the caller resumes once the signal is handed on.
 */
interface EventWriter {
    suspend fun addEvent(appKey: String, event: HoneycombSignal)
}
