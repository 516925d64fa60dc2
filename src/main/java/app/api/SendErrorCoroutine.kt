package app.api

import api.ApiClient
import api.ResultStatus
import org.json.JSONObject
import settings.AdSettings

internal class SendErrorCoroutine (
    private val body: JSONObject
) {
    /**
     * On success, clears requestPending and lowers errorLimit by one. Failures and exceptions
     * leave both unchanged.
     */
    suspend fun send() {
        try {
            val url = System.getProperty("zalrotix.url", "https://www.adnetwork.example/api/v1/") + "error/"
            val data = ApiClient().postJson(url, body)
            when (data.status) {
                ResultStatus.SUCCEEDED -> {
                    AdSettings.requestPending = false
                    AdSettings.errorLimit -= 1
                }

                ResultStatus.FAILED -> {}
            }
        } catch (e: Exception) { }
    }
}

/** Sends one error report to the ad server's error/ endpoint. */
internal suspend fun sendError(body: JSONObject) = SendErrorCoroutine(body).send()
