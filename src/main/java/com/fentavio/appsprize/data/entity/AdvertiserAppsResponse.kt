package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable

/** The host apps that carry this SDK. */
@Serializable
data class AdvertiserAppsResponse(val appIds: List<String>? = null)
