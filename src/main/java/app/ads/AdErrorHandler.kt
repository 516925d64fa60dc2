/*
 * Reacts to a failed backend response according to its status code. Codes 400, 401 and 403 set
 * AdSettings.blocked, reset and release AdSettings, and pass the raw body to ErrorListenerHolder's
 * listener on the main thread. A 401 also sets unauthorized and, when not secured, starts a new
 * SdkCountDown. A 500 schedules a RetryTask that refetches ads or recreates the session after 30
 * seconds. For every code except 401, the body's error and errors fields can be sent through
 * sendError on an IO coroutine, whose failures are ignored.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import settings.AdSettings
import app.sdk.SdkCountDown
import app.api.ApiHandler
import app.api.sendError
import adsdk.ErrorListenerHolder

class AdErrorHandler {
    /**
     * failedRequest 2 (the content request) refetches ads. Any other value recreates the session.
     */
    class RetryTask(val failedRequest: Int, val refresh: Boolean = false) : TimerTask() {
        /**
         * Runs on the Timer's background thread, not the main thread, and makes a new ApiHandler
         * for each attempt.
         */
        override fun run() {
            if (failedRequest == 2) {
                ApiHandler().getAds(refresh = refresh)
            } else {
                ApiHandler().createSession()
            }
        }
    }

    // failures while reporting an error are ignored
    private val coroutineErrorHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * The code is matched as exact text, so any value other than "400", "401", "403" or "500"
     * falls to the final branch. failedRequest and refresh are used only for 500.
     */
    fun handleResponseError(code: String, data: String, failedRequest: Int, refresh: Boolean = false) {
        if (code == "400") {
            AdSettings.blocked = true

            AdSettings.resetState()
            AdSettings.release()
            // Posting to the main looper runs the listener on the UI thread whatever thread calls
            // this method. The extra parentheses only group the call.
            Handler(Looper.getMainLooper()).post {(
                    reportErrorToListener(
                        data
                    ))}
            // Reporting needs a non-blank errorMessage that is not "null" or "Null", plus an
            // errorLimit above zero. Otherwise nothing is sent.
            if (AdSettings.errorMessage != null && AdSettings.errorMessage != "" &&
                AdSettings.errorMessage!!
                    .trim().length != 0 && AdSettings.errorMessage != "Null"
                        && AdSettings.errorMessage != "null"
                        && AdSettings.errorLimit > 0
            ) {
                // If the body is not JSON or has no error field, an exception is thrown here on
                // the caller's thread, after the blocked state has already been set.
                val json = JSONObject(data)
                val error = json.getString("error")
                var errors = ""
                // The errors field is optional. When it is missing, stack_trace is sent as an
                // empty string.
                if (json.has("errors")) {
                    errors = json.getString("errors")
                }


                val errorData = JSONObject()
                errorData.put("name", error)
                // The message field is always the literal "error"; the server's error text goes
                // into name.
                errorData.put("message", "error")
                errorData.put("stack_trace", errors)
                // Each report gets its own scope, and coroutineErrorHandler swallows any exception
                // from sendError, so a failed send goes unnoticed.
                CoroutineScope(Dispatchers.IO + coroutineErrorHandler).launch {
                    sendError(errorData)
                }
            }
        } else if (code == "401") {
            AdSettings.blocked = true
            AdSettings.unauthorized = true

            AdSettings.resetState()
            AdSettings.release()
            // The secured flag picks which callback runs, and only the unsecured path starts the
            // countdown.
            if (!AdSettings.secured) {
                Handler(Looper.getMainLooper()).post {(
                        reportUnauthorized(
                            data
                        ))}
                // Both posts go to the same main looper, which runs them in posting order, so the
                // listener is told before the countdown starts.
                Handler(Looper.getMainLooper()).post {startSdkTimer()}
            } else {
                Handler(Looper.getMainLooper()).post {(
                        reportUnauthorizedSecured(
                            data
                        ))}
            }
        } else if (code == "403") {

            // Although this is posted before the state changes, it runs only once the looper gets
            // to it, so the listener sees the blocked and reset state.
            Handler(Looper.getMainLooper()).post {(
                    reportForbidden(
                        data
                    ))}
            AdSettings.blocked = true
            AdSettings.resetState()
            AdSettings.release()

            if (AdSettings.errorMessage != null && AdSettings.errorMessage != "" &&
                AdSettings.errorMessage!!
                    .trim().length != 0 && AdSettings.errorMessage != "Null"
                        && AdSettings.errorMessage != "null"
                        && AdSettings.errorLimit > 0
            ) {
                val json = JSONObject(data)
                val error = json.getString("error")
                var errors = ""
                if (json.has("errors")) {
                    errors = json.getString("errors")
                }



                val errorData = JSONObject()
                errorData.put("name", error)
                errorData.put("message", "error")
                errorData.put("stack_trace", errors)
                CoroutineScope(Dispatchers.IO + coroutineErrorHandler).launch {
                    sendError(errorData)
                }
            }
        } else if (code == "500") {
            // The delay is 30 * 1000 = 30000 ms. Every 500 response schedules its own retry on a
            // new Timer.
            val timer = Timer()
            timer.schedule(RetryTask(failedRequest, refresh), (30 * 1000).toLong())
            if (AdSettings.errorMessage != null && AdSettings.errorMessage != "" &&
                AdSettings.errorMessage!!
                    .trim().length != 0 && AdSettings.errorMessage != "Null"
                        && AdSettings.errorMessage != "null"
                        && AdSettings.errorLimit > 0
            ) {
                val json = JSONObject(data)
                val error = json.getString("error")
                var errors = ""
                if (json.has("errors")) {
                    errors = json.getString("errors")
                }



                val errorData = JSONObject()
                errorData.put("name", error)
                errorData.put("message", "error")
                errorData.put("stack_trace", errors)

                CoroutineScope(Dispatchers.IO + coroutineErrorHandler).launch {
                    sendError(errorData)
                }
            }
        } else {
            // Codes not matched above skip the errorMessage check and need only errorLimit above
            // zero.
            if (AdSettings.errorLimit > 0) {
                val json_ = JSONObject(data)
                val error = json_.getString("error")
                var errors = ""
                if (json_.has("errors")) {
                    errors = json_.getString("errors")
                }


                val errorData = JSONObject()
                errorData.put("name", error)
                errorData.put("message", "error")

                errorData.put("stack_trace", errors)
                CoroutineScope(Dispatchers.IO + coroutineErrorHandler).launch {
                    sendError(errorData)
                }
            }
        }
    }

    companion object {
        /**
         * Replaces any earlier sdkCountDown reference with a new instance before starting it.
         */
        private fun startSdkTimer() {
            AdSettings.sdkCountDown = SdkCountDown()
            AdSettings.sdkCountDown!!.start()
        }

        /**
         * This and the other three report functions all forward the body to the listener in the
         * same way, and do nothing when no listener is set.
         */
        private fun reportErrorToListener(mainResponse: String) {

            ErrorListenerHolder.listener?.onError(mainResponse)
        }

        private fun reportUnauthorized(mainResponse: String) {

            ErrorListenerHolder.listener?.onError(mainResponse)
        }

        private fun reportUnauthorizedSecured(mainResponse: String) {

            ErrorListenerHolder.listener?.onError(mainResponse)
        }

        private fun reportForbidden(mainResponse: String) {

            ErrorListenerHolder.listener?.onError(mainResponse)
        }
    }
}
