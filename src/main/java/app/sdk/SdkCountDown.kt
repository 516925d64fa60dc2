/*
 * Ticks are ignored and only the finish acts. Each finish builds a new ApiHandler instead of
 * reusing one.
 */
package app.sdk

import app.ads.ResettableCountDown
import app.api.ApiHandler

/** Started after the server refused the app (401, not secured): opens a new session 30 s later. */
class SdkCountDown : ResettableCountDown(30 * 1000L) {
    override fun onCountDownTick(millisUntilFinished: Long) {}

    override fun onCountDownFinish() {
        ApiHandler().createSession()
    }
}
