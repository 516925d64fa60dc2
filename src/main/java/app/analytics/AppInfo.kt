package app.analytics

import c3.c

data class AppInfo(
    @c(value = "bn") val buildNumber: Int,
    @c(value = "bv") val buildVersion: String,
    @c(value = "pn") val packageName: String)
