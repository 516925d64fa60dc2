package app.analytics

/**
 * Suspend-style signature: the caller resumes once the signal is handed on.
 */
interface SessionWriter {
    suspend fun upsertSession(clientToken: String, resp: HoneycombSignal)
}
