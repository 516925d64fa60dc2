/*
 * Stand-in for com.chartboost.heliumsdk.domain.PartnerAd of the Chartboost Mediation SDK (not
 * served): the ad a partner adapter hands back; the adapter's callbacks only pass it on.
 */
package com.chartboost.heliumsdk.domain

class PartnerAd
