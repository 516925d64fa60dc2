/*
 * Sends requests to the ad server's session/ and content/ endpoints from background coroutines.
 * createSession sends screen, locale, app and orientation fields and hands a successful reply to
 * AdConfigLoader.applySession. getAds posts an ad request and passes the reply to
 * AdConfigLoader.parseAds, while reloadAdSessions restarts the countdowns on the main thread when
 * refreshing. Both methods clear AdSettings.requestPending on success, retry after the server's
 * wait time on 429, and hand other failures to AdErrorHandler. On an IOException, createSession
 * retries after 30 seconds, but getAds retries only when refreshing.
 */
package app.api

import android.os.Handler
import android.os.Looper
import api.ApiClient
import api.ResultStatus
import app.ads.AdConfigLoader
import app.ads.AdErrorHandler
import app.ads.CoroutineErrorHandler
import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import settings.AdSettings
import settings.BannerCountDown
import settings.InterstitialCountDown
import adsdk.ErrorListenerHolder
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

internal class ApiHandler {

    /**
     * The defaults are evaluated at call time, so requestBody is built from the orientations and
     * ad types passed in. Retries pass all four values back, so a retried request resends the same
     * body rather than a rebuilt one.
     */
    fun getAds(
        neededOrientations: ArrayList<Orientation> = AdSettings.neededOrientations,
        neededAdTypes: ArrayList<AdType> = AdSettings.neededAdTypes,
        requestBody: JSONObject = AdConfigLoader().buildRequestParams(neededOrientations, neededAdTypes),
        refresh: Boolean = false
    ) {
        val handler = CoroutineErrorHandler(CoroutineExceptionHandler.Key)
        // Every call builds a new scope on Dispatchers.Default, so the request runs off the
        // caller's thread, and nothing here keeps or cancels that scope.
        val contentScope = CoroutineScope(Dispatchers.Default + handler)
        // A system property can replace the base address, and the endpoint path is appended to
        // whichever base is used.
        val url = System.getProperty("zalrotix.url", "https://www.adnetwork.example/api/v1/") + "content/"
        contentScope.launch {
            try {
                val data = ApiClient().postJson(url, requestBody)
                when (data.status) {
                    ResultStatus.SUCCEEDED -> {
                        AdSettings.requestPending = false
                        // The reload is queued on the main looper and not awaited, so it runs on
                        // the main thread with no fixed order against parseAds on the background
                        // thread below.
                        Handler(Looper.getMainLooper()).post {
                            reloadAdSessions(refresh)
                        }
                        AdConfigLoader().parseAds(JSONObject(data.body))
                    }

                    ResultStatus.FAILED -> {
                        // A FAILED result is assumed to carry a code; a null code would throw and
                        // end in the generic catch.
                        when (data.code!!) {
                            // Rate limited: retry after the number of seconds the server asks for
                            429 -> {
                                val responseJson = JSONObject(data.body)
                                // wait is in seconds, so a body with wait 5 schedules the retry
                                // 5000 ms later. A missing key throws JSONException, which the
                                // generic catch takes, and then no retry follows.
                                val retryIn = responseJson.getInt("wait")
                                val timer = Timer()
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        // The retry runs on the Timer's thread and calls getAds
                                        // again, which opens a new scope, so retries repeat for as
                                        // long as the server keeps answering 429.
                                        getAds(neededOrientations, neededAdTypes, requestBody, refresh)
                                    }
                                }, retryIn * 1000L)
                            }

                            else -> {
                                // The message is stored before handleResponseError runs, so it is
                                // already set during that call; the code goes in as a string and
                                // refresh is passed through.
                                AdSettings.errorMessage = data.message
                                AdErrorHandler().handleResponseError(
                                data.code.toString(),
                                data.body,
                                2,
                                refresh
                            )
                            }
                        }
                    }
                }

            } catch (e: IOException) {
                // Network failure of a session's first request: ask again in 30 seconds (the
                // buffer countdowns it starts ask again for the later ones)
                if (refresh) {
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            getAds(neededOrientations, neededAdTypes, requestBody, refresh)
                        }
                    }, 30 * 1000L)
                }
            } catch (e: Exception) {
                // Other exceptions, such as JSON parse errors, end this attempt without a retry or
                // a report.
                e.toString()
            }
        }
    }

    /**
     * Reads AdSettings fresh on every call, so a retry sends current values. screenMetrics needs
     * at least one entry, since only the first is used.
     */
    fun createSession() {
        val configLoader = AdConfigLoader()
        val orientations = AdSettings.neededOrientations
        val country = AdSettings.country
        val language = AdSettings.language
        val appKey = AdSettings.appKey
        val appId = AdSettings.appId
        val testMode = AdSettings.testMode
        val screen = AdSettings.screenMetrics[0]
        val density = screen.density
        val height = screen.height
        val width = screen.width
        val paramsOrientations = JSONArray()
        for (orientation in orientations) {
            // Each orientation goes in as its stringValue, in list order; an empty list sends an
            // empty array.
            paramsOrientations.put(orientation.stringValue)
        }
        val params = JSONObject().apply {
            put("density", density)
            put("height", height)
            put("width", width)
            put("country", country)
            put("language", language)
            put("app_key", appKey)
            put("app_id", appId)
            put("test_mode", testMode)
            put("orientations", paramsOrientations)
        }
        val handler = CoroutineErrorHandler(CoroutineExceptionHandler.Key)
        val contentScope = CoroutineScope(Dispatchers.Default + handler)
        val url = System.getProperty("zalrotix.url", "https://www.adnetwork.example/api/v1/") + "session/"
        contentScope.launch {
            try {
                val data = ApiClient().postJson(url, params)
                when (data.status) {
                    ResultStatus.SUCCEEDED -> {
                        // Both pending flags are cleared before applySession runs, so they are
                        // already false even if applying the reply throws.
                        AdSettings.requestPending = false
                        AdSettings.sessionPending = false
                        configLoader.applySession(JSONObject(data.body))
                    }

                    ResultStatus.FAILED -> {
                        when (data.code!!) {
                            // Rate limited: retry after the number of seconds the server asks for
                            429 -> {
                                val responseJson = JSONObject(data.body)
                                val retryIn = responseJson.getInt("wait")
                                val timer = Timer()
                                timer.schedule(object : TimerTask() {
                                    override fun run() {
                                        // Unlike getAds, this retry rebuilds params from
                                        // AdSettings instead of resending the earlier body.
                                        createSession()
                                    }
                                }, retryIn * 1000L)
                            }

                            else -> {
                                AdSettings.errorMessage = data.message
                                AdErrorHandler().handleResponseError(
                                data.code.toString(),
                                data.body,
                                1
                            )
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // Network failure: try to open the session again in 30 seconds
                val timer = Timer()
                // Unlike getAds, this retries whether or not a refresh is under way, every 30000
                // ms, with no cap on attempts.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        createSession()
                    }
                }, 30 * 1000L)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Does nothing unless refresh is set. The callback flag is cleared before onSuccess, so a
     * pending callback is reported once; with a null listener the flag is still cleared.
     */
    private fun reloadAdSessions(refresh: Boolean) {
        if (refresh) {
            if (AdSettings.callbackPending) {
                AdSettings.callbackPending = false
                ErrorListenerHolder.listener?.onSuccess()
            }
            // adsLoaded is reset, and both countdowns are replaced by newly created ones that are
            // started at once.
            AdSettings.adsLoaded = false
            AdSettings.interstitialCountDown = InterstitialCountDown()
            AdSettings.interstitialCountDown?.start()
            AdSettings.bannerCountDown = BannerCountDown()
            AdSettings.bannerCountDown?.start()
        }
    }
}
