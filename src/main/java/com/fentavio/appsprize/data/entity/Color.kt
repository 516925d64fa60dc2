package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable

/** An ARGB colour of a campaign's card gradient. */
@Serializable
data class Color(val value: Int)
