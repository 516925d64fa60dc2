package app.analytics

import com.google.gson.annotations.SerializedName

/**
 * This model data stores the
 * time zone string value and the ip
 *
 * @param timezone the timezone
 * string value
 */
data class GeoLog(
    @SerializedName("tz")
    val timezone: String,

    @SerializedName("ip")
    val ip: String = "",
)
