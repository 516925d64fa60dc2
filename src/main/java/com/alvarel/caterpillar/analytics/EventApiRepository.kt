package com.alvarel.caterpillar.analytics

import app.analytics.ApiClient
import app.analytics.AppendBatchRequest
import app.analytics.AppendBatchRequestV0
import app.analytics.EventRepository as NetworkRepository
import app.analytics.RetryingCallback
import app.analytics.encryptPayload
import app.analytics.toEncodedJson
import app.analytics.toEncryptedJson
import app.analytics.toJsonString
import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class EventApiRepository(private val retrofitClient: ApiClient) : NetworkRepository {

    override suspend fun sendEvents(sessionId: String, appId: String, body: AppendBatchRequest) =
        suspendCancellableCoroutine {
            // The key travels as a separate call argument; only the encoded data goes into the
            // JSON body under "payload".
            val (encryptedKey, encodedData) = encryptPayload(sessionId, body.toJsonString())
            val requestString =
                JsonObject().apply {
                    addProperty("payload", encodedData)
                }.toString()
            // The coroutine resumes only from SendResultCallback, after RetryingCallback has
            // handled the call.
            retrofitClient.createService().storeEvents(encryptedKey, sessionId, requestString.toRequestBody("text/plain".toMediaType()))
                .enqueue(RetryingCallback(SendResultCallback(it, appId)))
        }

    override suspend fun fetchConfig(sessionId: String, body: AppendBatchRequestV0): WorkJob =
        suspendCancellableCoroutine {
            // Retrofit calls onResponse for any HTTP reply, error codes included, so only a
            // transport failure yields Failed; otherwise Succeeded, both with this sessionId.
            retrofitClient.createService().collectBatch(body.toEncodedJson(), body.toEncryptedJson().toRequestBody("text/plain".toMediaType()))
                .enqueue(RetryingCallback(object : Callback<Void> {
                    override fun onFailure(
                        call: Call<Void>,
                        t: Throwable,
                    ) {
                        it.resume(WorkJob.Failed(sessionId))
                    }

                    override fun onResponse(
                        call: Call<Void>,
                        response: Response<Void>,
                    ) {
                        it.resume(WorkJob.Succeeded(sessionId))
                    }
                }))
        }

    companion object {
        val DEFAULT: EventApiRepository = EventApiRepository(ApiClient())
    }

    object EventApiRepositoryProvider {
        /**
         * Always the same shared DEFAULT instance.
         */
        fun getInstance(): EventApiRepository = DEFAULT
    }
}
