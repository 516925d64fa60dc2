package app.analytics

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class HoneycombSignal(

    /**
     * The event identifier
     * string value about a
     * concrete event collection
     * request
     */
    @SerializedName("event")
    val event: String,

    @SerializedName("sid")
    val sid: String,

    @SerializedName("params")
    val params: Map<String, Any>,


    /**
     * The event registration
     * identifier
     */
    @SerializedName("uid")
    val uid: String,

    /**
     * The event generated timestamp
     */
    @SerializedName("client_timestamp")
    val timestamp: Long
) {
    /**
     * Each call gets a new random uid and the current epoch millis, so two equal events never
     * compare equal.
     */
    constructor(
        event: String,
        sid: String,
        params: Map<String, Any>
    ) : this(
        event = event,
        sid = sid,
        params = params,
        UUID.randomUUID().toString(),
        System.currentTimeMillis()
    )
}
