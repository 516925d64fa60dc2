/*
 * Stand-in for com.chartboost.heliumsdk.utils.PartnerLogController of the Chartboost Mediation SDK
 * (not served): writes a partner adapter's events to logcat.
 */
package com.chartboost.heliumsdk.utils

import android.util.Log

object PartnerLogController {
    enum class PartnerAdapterEvents {
        SETUP_SUCCEEDED,
        SETUP_FAILED,
        SHOW_SUCCEEDED,
        SHOW_FAILED,
    }

    fun log(event: PartnerAdapterEvents, message: String = "") {
        Log.d("PartnerAdapter", "$event $message")
    }
}
