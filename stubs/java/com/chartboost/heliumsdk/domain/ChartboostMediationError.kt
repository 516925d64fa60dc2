/*
 * Stand-in for com.chartboost.heliumsdk.domain.ChartboostMediationError of the Chartboost
 * Mediation SDK (not served): the error codes the Mintegral adapter's callbacks report.
 */
package com.chartboost.heliumsdk.domain

enum class ChartboostMediationError {
    CM_INITIALIZATION_FAILURE_UNKNOWN,
    CM_SHOW_FAILURE_UNKNOWN,
}
