/*
 * Holds the ad SDK's shared mutable state in one object, with no locking. resetState clears the
 * session token, two pending flags, adsLoaded and every buffer, but leaves callbackPending, the
 * other flags and the countdowns as they are. release stops and drops the two buffer countdowns
 * and leaves sdkCountDown alone.
 */
package settings

import app.ads.AdBuffer
import app.sdk.SdkCountDown
import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation

/** One entry of the screen metrics sent when a session opens. */
data class ScreenMetrics(val density: Float, val height: Int, val width: Int)

/**
 * Process-wide state of the ad SDK: what ErrorListenerHolder.init was given, what the session
 * reply set, and the flags and countdowns of the running session.
 */
object AdSettings {
    var appKey = ""
    var appId = ""
    var country = ""
    var language = ""
    var testMode = false
    var neededAdTypes = ArrayList<AdType>()
    var neededOrientations = ArrayList<Orientation>()
    var screenMetrics: List<ScreenMetrics> = emptyList()
    var extraParameters: Map<String, List<Any>> = emptyMap()

    // From the session reply: bearer token, buffer refill threshold, banner rotation delay (ms).
    var token = ""
    /**
     * These defaults hold until a session reply sets them; a BufferCountDown reads defaultDelay
     * (30,000 ms, i.e. 30 s) when it is built, so a later change reaches only countdowns created
     * afterwards.
     */
    var bufferThreshold = 1
    var defaultDelay = 30_000L

    var requestPending = false
    var sessionPending = false
    var callbackPending = false
    var adsLoaded = false
    var blocked = false
    var unauthorized = false
    var secured = false
    var bannerShowing = false
    var adInProgress = false

    // errorMessage is the HTTP message of the last failed reply; errorLimit is how many more error
    // reports may be sent.
    var errorMessage: String? = null
    var errorLimit = 10

    var interstitialCountDown: InterstitialCountDown? = null
    var bannerCountDown: BannerCountDown? = null
    var sdkCountDown: SdkCountDown? = null

    /** Drops the session: its token, its pending flags and every buffered ad. */
    fun resetState() {
        token = ""
        requestPending = false
        sessionPending = false
        adsLoaded = false
        // Clearing the map drops the buffered ads of every orientation.
        AdBuffer.buffersByOrientation.clear()
    }

    /** Stops the buffer countdowns of the session. */
    fun release() {
        // Nulling each field after stopping it also ends BufferCountDown's restart loop, which
        // restarts only while it is still the stored instance.
        interstitialCountDown?.stop()
        interstitialCountDown = null
        bannerCountDown?.stop()
        bannerCountDown = null
    }
}
