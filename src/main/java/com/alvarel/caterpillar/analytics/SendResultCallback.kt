package com.alvarel.caterpillar.analytics

import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume

class SendResultCallback (
    private val continuation: CancellableContinuation<WorkJob>,
    private val reqId: String
) :
    Callback<Void> {
    /**
     * Any HTTP response, including error statuses, counts as delivered. Only a transport failure
     * yields Failed.
     */
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        continuation.resume(WorkJob.Succeeded(reqId))
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        continuation.resume(WorkJob.Failed(reqId))
    }

}
