/*
 * Stand-in for com.chartboost.heliumsdk.domain.ChartboostMediationAdException of the Chartboost
 * Mediation SDK (not served): an exception carrying one ChartboostMediationError.
 */
package com.chartboost.heliumsdk.domain

class ChartboostMediationAdException(val chartboostMediationError: ChartboostMediationError) :
    Exception(chartboostMediationError.name)
