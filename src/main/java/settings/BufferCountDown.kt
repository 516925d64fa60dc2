/*
 * Ties a ResettableCountDown to one AdType. On each finish it flushes expired ads, refills the
 * buffers of that type for the needed orientations when the type is needed, and restarts.
 * BannerCountDown and InterstitialCountDown only fix the type.
 */
package settings

import android.os.Handler
import android.os.Looper
import app.ads.AdBuffer
import app.ads.ResettableCountDown
import com.zalrotix.android.sdk.enums.AdType

/**
 * Upkeep of the buffer of one ad type while its session runs: every defaultDelay it drops the
 * expired ads and asks for more where fewer than bufferThreshold are left, then starts again until
 * a newer countdown replaces it or release() drops it.
 */
abstract class BufferCountDown(private val type: AdType) : ResettableCountDown(AdSettings.defaultDelay) {
    override fun onCountDownTick(millisUntilFinished: Long) {}

    override fun onCountDownFinish() {
        AdBuffer().flushExpired()
        if (type in AdSettings.neededAdTypes) {
            AdBuffer().prepareBuffers(AdSettings.neededOrientations, arrayListOf(type))
        }
        Handler(Looper.getMainLooper()).post {
            // The check runs on the main thread, and identity is compared, so a countdown that was
            // released or replaced by a newer one stops for good.
            if (this === AdSettings.bannerCountDown || this === AdSettings.interstitialCountDown) start()
        }
    }
}

class BannerCountDown : BufferCountDown(AdType.BANNER)

class InterstitialCountDown : BufferCountDown(AdType.INTERSTITIAL)
