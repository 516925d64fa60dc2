package app.analytics

import c3.c

data class DeviceLog(
    @c(value = "browser") val browser: String = "",
    @c(value = "browser_v") val browserVersion: Int = 0,
    @c(value = "os_v") val osVersion: Float,
    @c(value = "advid") val advId: String,
    @c(value = "platform") val platform: String = "android",
    @c(value = "dm") val dm: String,
    @c(value = "os") val os: String
)
