package app.analytics

import com.google.gson.annotations.SerializedName

/**
 * The top batch append request
 * model for the package
 */
data class AppendBatchRequest(

    /**
     * The job id
     */
    @SerializedName("job_id")
    val jobId: String,

    /**
     * The events list
     */
    @SerializedName("events")
    val payload: List<HoneycombSignal>,

    /**
     * The device info, may be null
     */
    @SerializedName("device")
    val device: DeviceLog?,

    /**
     * The geo log info
     */
    @SerializedName("geo")
    val geoLog: GeoLog?,

    /**
     * The application info, may be null
     */
    @SerializedName("app")
    val appInfo: AppInfo?
)
