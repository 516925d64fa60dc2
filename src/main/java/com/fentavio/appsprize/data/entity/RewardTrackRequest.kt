/*
 * Holds a list of AppIdentity entries together with SnapshotFactory device and app values,
 * serializable through kotlinx.serialization.
 */
package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable
import snapshot.SnapshotFactory

@Serializable
data class RewardTrackRequest(
    val apps: List<AppIdentity>,
    val device: SnapshotFactory.Device,
    val app: SnapshotFactory.App,
)
