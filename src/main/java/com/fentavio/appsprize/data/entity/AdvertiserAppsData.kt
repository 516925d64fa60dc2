package com.fentavio.appsprize.data.entity

import kotlinx.serialization.Serializable
import snapshot.SnapshotFactory

/** The campaigns request: what this device holds and how its apps are used. */
@Serializable
data class AdvertiserAppsData(
    val installedApps: List<String>,
    val rewards: List<AppIdentity>,
    val installedAppInfos: List<SnapshotFactory.InstalledApp>,
    val appUsages: List<SnapshotFactory.AppUsage>,
)
