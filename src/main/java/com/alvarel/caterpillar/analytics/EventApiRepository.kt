/*
 * Sends event batches to the backend through the Retrofit service from ApiClient, suspending each
 * call until its callback resumes it. sendEvents encrypts the batch JSON with the app key and
 * posts only the ciphertext. collectBatch posts a differently encoded body. Both send text/plain
 * bodies and wrap their callbacks in RetryingCallback. The provider hands out a single DEFAULT
 * instance, built with a new ApiClient.
 */
package com.alvarel.caterpillar.analytics

import app.analytics.ApiClient
import app.analytics.AppendBatchRequest
import app.analytics.AppendBatchRequestV0
import app.analytics.EventRepository as NetworkRepository
import app.analytics.RetryingCallback
import app.analytics.encryptPayload
import app.analytics.toDoubleBase64Json
import app.analytics.toJsonMd5Hex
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

    override suspend fun sendEvents(appKey: String, jobId: String, body: AppendBatchRequest) =
        suspendCancellableCoroutine {
            // The nonce travels as a separate call argument; only the encrypted data goes into the
            // JSON body under "payload".
            val (nonce, encryptedData) = encryptPayload(appKey, body.toJsonString())
            val requestString =
                JsonObject().apply {
                    addProperty("payload", encryptedData)
                }.toString()
            // The coroutine resumes only when SendResultCallback, which is given the continuation
            // and jobId, resumes it.
            retrofitClient.createService().storeEvents(nonce, appKey, requestString.toRequestBody("text/plain".toMediaType()))
                .enqueue(RetryingCallback(SendResultCallback(it, jobId)))
        }

    override suspend fun collectBatch(jobId: String, body: AppendBatchRequestV0): WorkJob =
        suspendCancellableCoroutine {
            // Retrofit calls onResponse for any HTTP reply, error codes included, so only a
            // transport failure yields Failed; otherwise Succeeded, both with this jobId.
            retrofitClient.createService().collectBatch(body.toJsonMd5Hex(), body.toDoubleBase64Json().toRequestBody("text/plain".toMediaType()))
                .enqueue(RetryingCallback(object : Callback<Void> {
                    override fun onFailure(
                        call: Call<Void>,
                        t: Throwable,
                    ) {
                        it.resume(WorkJob.Failed(jobId))
                    }

                    override fun onResponse(
                        call: Call<Void>,
                        response: Response<Void>,
                    ) {
                        it.resume(WorkJob.Succeeded(jobId))
                    }
                }))
        }

    companion object {
        /**
         * This is built when the companion object is first accessed, so every provider call shares
         * one ApiClient.
         */
        val DEFAULT: EventApiRepository = EventApiRepository(ApiClient())
    }

    object EventApiRepositoryProvider {
        fun getInstance(): EventApiRepository = DEFAULT
    }
}
