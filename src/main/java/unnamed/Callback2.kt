package unnamed

/** What the app hears from the ad SDK: the first ads of a session are in, or the server refused it. */
interface Callback2 {
    fun onSuccess()

    fun onError(reason: String)
}
