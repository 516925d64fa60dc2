package app.analytics

import com.google.gson.Gson

internal fun EventPayload.toJsonString(): String =
    Gson().toJson(this)

internal fun AppendBatchRequestV0.toEncodedJson(): String =
    CryptoUtils.md5Hex(Gson().toJson(this)).trim()

internal fun AppendBatchRequestV0.toEncryptedJson(): String =
    CryptoUtils.base64Encode(input = CryptoUtils.base64Encode(input = Gson().toJson(this)).trim())
