/*
 * Sends JSON requests to three backend endpoints through a shared Volley queue and turns each
 * reply into a typed object with kotlinx.serialization. Each public call encodes its request
 * model, adds the config token as the Authorization header, and passes the work to sendRequest.
 * sendRequest merges Volley's success and error listeners into one Result callback. Decoding runs
 * inside mapCatching, so both a network error and a reply that does not decode reach the caller's
 * failure callback.
 */
package com.fentavio.appsprize.data.managers

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.fentavio.appsprize.data.CampaignStoreCallback
import com.fentavio.appsprize.data.InitErrorCallback
import com.fentavio.appsprize.data.ResponseStoreCallback
import com.fentavio.appsprize.data.RetrieveFailureCallback
import com.fentavio.appsprize.data.RewardFilterCallback
import com.fentavio.appsprize.data.TrackFailureCallback
import com.fentavio.appsprize.data.entity.AdvertiserAppsData
import com.fentavio.appsprize.data.entity.AdvertiserAppsResponse
import com.fentavio.appsprize.data.entity.AppCampaignsData
import com.fentavio.appsprize.data.entity.RewardListResponse
import com.fentavio.appsprize.data.entity.RewardTrackRequest
import app.config.ApiEndpoints
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import network.RequestQueueProvider
import org.json.JSONObject
import unnamed.AppsPrizeConfig

internal class AppsPrizeApiClient(val context: Context, val config: AppsPrizeConfig) {
    private val requestQueue: RequestQueue by lazy {
        RequestQueueProvider.getQueue(context)
    }

    /**
     * Unknown keys in replies are skipped, so extra server fields do not make decoding fail; one
     * instance is built on first use and shared by all three calls.
     */
    private val json: Json by lazy {
        Json {
            ignoreUnknownKeys = true
        }
    }

    fun fetchAdvertiserApps(
        onSuccess: ResponseStoreCallback,
        onFail: RetrieveFailureCallback
    ) {
        val headers = mapOf(
            "Authorization" to config.token
        )
        // A GET with no body; the reply must decode as AdvertiserAppsResponse.
        sendRequest(
            endpoint = ApiEndpoints.endpoints.advertiserApps,
            method = Request.Method.GET,
            body = null,
            headers = headers
        ) { result ->
            result
                .mapCatching {
                    json.decodeFromString<AdvertiserAppsResponse>(it)
                }
                .onSuccess { data ->
                    onSuccess(data)
                }
                .onFailure {
                    onFail("FetchAppCampaigns: failed:" + it)
                }
        }
    }

    fun fetchAppCampaigns(
        advertiserAppsData: AdvertiserAppsData,
        onSuccess: CampaignStoreCallback,
        onFail: InitErrorCallback
    ) {
        // If encoding throws, onFail gets the message and the method returns before any request is
        // queued, so onSuccess is not called.
        val body = runCatching {
            json.encodeToString(advertiserAppsData)
        }.onFailure {
            onFail("FetchAppCampaigns: body parse failed: ${it.localizedMessage}")
        }.getOrNull() ?: return
        val headers = mapOf(
            "Authorization" to config.token
        )

        sendRequest(
            endpoint = ApiEndpoints.endpoints.appCampaigns,
            method = Request.Method.POST,
            body = body,
            headers = headers
        ) { result ->
            result
                .mapCatching {
                    json.decodeFromString<AppCampaignsData>(it)
                }
                .onSuccess { data ->
                    onSuccess(data)
                }
                .onFailure {
                    onFail("FetchAppCampaigns: failed:" + it)
                }
        }
    }

    fun trackAppRewards(
        trackData: RewardTrackRequest,
        onSuccess: RewardFilterCallback,
        onFail: TrackFailureCallback
    ) {
        // As in fetchAppCampaigns, an encoding failure is reported through onFail and nothing is
        // sent.
        val body = runCatching {
            json.encodeToString(trackData)
        }.onFailure {
            onFail("TrackAppRewards: body parse failed: ${it.localizedMessage}")
        }.getOrNull() ?: return

        val headers = mapOf(
            "Authorization" to config.token
        )

        sendRequest(
            endpoint = ApiEndpoints.endpoints.trackRewards,
            method = Request.Method.POST,
            body = body,
            headers = headers
        ) { result ->
            result
                .mapCatching {
                    json.decodeFromString<RewardListResponse>(it)
                }
                .onSuccess { data ->
                    onSuccess(data)
                }
                .onFailure {
                    onFail("TrackAppRewards: failed: $it")
                }
        }
    }

    fun sendRequest(
        endpoint: String,
        method: Int,
        body: String?,
        headers: Map<String, String>?,
        onResult: (Result<String>) -> Unit
    ) {
        // Volley has already parsed the reply into a JSONObject; it is turned back into text here
        // so each caller can decode it into its own type. A reply that is not a JSON object fails
        // Volley's parse and goes to errorListener instead.
        val listener = Response.Listener<JSONObject> { response ->
            onResult(Result.success(response.toString()))
        }

        val errorListener = Response.ErrorListener { error ->
            onResult(Result.failure(error))
        }

        // Null is passed as the JSON request object because the pre-encoded string is supplied
        // through getBody below.
        val request = object : JsonObjectRequest(
            method,
            endpoint,
            /* body = */ null,
            listener,
            errorListener
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                return mutableMapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                ).apply {
                    // Caller headers are added after the defaults, so a caller key with the same
                    // name replaces Content-Type or Accept.
                    if (headers != null) {
                        putAll(headers)
                    }
                }
            }

            // With no body, an empty byte array is sent, as for the GET call.
            override fun getBody(): ByteArray = body?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
        }.apply {
            // Ten-second timeout and zero retries: a slow or failed call reaches onResult once
            // with an error instead of being sent again.
            setRetryPolicy(
                DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
            )
            // Replies are not kept in Volley's cache, so each call goes to the server.
            setShouldCache(false)
        }

        requestQueue.add(request)
    }
}
