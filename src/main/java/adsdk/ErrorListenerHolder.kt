/*
 * Sets up the ad SDK. init copies the app's key, package name, test flag, requested ad types,
 * screen metrics and locale into the shared AdSettings and raises callbackPending, and only then
 * asks ApiHandler to create a session, so the session starts with the settings filled. The
 * listener is a plain settable property that init doesn't touch.
 */
package adsdk

import android.app.Application
import app.api.ApiHandler
import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation
import settings.AdSettings
import settings.ScreenMetrics
import unnamed.ResultCallback
import java.util.Locale

/** Entry point of the ad SDK: holds the app's listener and starts the session. */
object ErrorListenerHolder {
    @JvmStatic
    var listener: ResultCallback? = null

    /** Fills AdSettings for the app and opens a session; the listener hears onSuccess once ads came. */
    @JvmStatic
    fun init(app: Application, appKey: String, adTypes: Array<AdType>, testMode: Boolean) {
        val metrics = app.resources.displayMetrics
        AdSettings.appKey = appKey
        AdSettings.appId = app.packageName
        AdSettings.testMode = testMode
        // The ArrayList constructor copies the array's view, so later changes to adTypes don't
        // reach AdSettings.
        AdSettings.neededAdTypes = ArrayList(adTypes.asList())
        // Both orientations are always requested, whatever the device's current one.
        AdSettings.neededOrientations = arrayListOf(Orientation.PORTRAIT, Orientation.LANDSCAPE)
        AdSettings.screenMetrics = listOf(ScreenMetrics(metrics.density, metrics.heightPixels, metrics.widthPixels))
        AdSettings.country = Locale.getDefault().country
        AdSettings.language = Locale.getDefault().language
        AdSettings.callbackPending = true
        ApiHandler().createSession()
    }
}
