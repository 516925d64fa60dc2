package app.analytics

import com.google.gson.annotations.SerializedName

/**
 * Batch append request with the payload as a single string
 */
data class AppendBatchRequestV0(
    @SerializedName("job_id")
    val jobId: String,

    @SerializedName("payload")
    val payload: String)
