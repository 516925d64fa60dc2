/*
 * Gives batch requests three string forms: plain Gson JSON; that JSON passed through md5Hex and
 * trimmed; and that JSON base64Encoded twice with a trim between.
 */
package app.analytics

import com.google.gson.Gson

internal fun AppendBatchRequest.toJsonString(): String =
    Gson().toJson(this)

internal fun AppendBatchRequestV0.toJsonMd5Hex(): String =
    Gson().toJson(this).md5Hex().trim()

internal fun AppendBatchRequestV0.toDoubleBase64Json(): String =
    Gson().toJson(this).base64Encode().trim().base64Encode()
