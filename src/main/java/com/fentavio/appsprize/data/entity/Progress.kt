package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable

/** The server's view of a campaign's play: ms played and when it last saw it played. */
@Serializable
data class Progress(val elapsedTime: Long, val lastUpdate: Long)
