/*
 * Keeps a cached campaign list in step with per-app usage records and a per-app boolean status
 * map, with all three storages opened lazily using the config token. storeCampaign puts one
 * campaign at the head as active. mergeCampaigns folds a fresh list into the cache, refreshes
 * statuses and usage times, and decides which campaigns are active. buildSnapshot gathers
 * installed ids, rewards and device data. mergeCampaigns and buildSnapshot both clear stored usage
 * on read and save it again; mergeCampaigns also keeps the list it read in pendingUsageEntries,
 * which commitPending writes back.
 */
package com.fentavio.appsprize.data.managers

import android.content.Context
import com.fentavio.appsprize.data.entity.AdvertiserAppsData
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.data.entity.AppCampaignsData
import com.fentavio.appsprize.data.entity.AppUsageInfo
import com.fentavio.appsprize.data.storage.AppCampaignsStorage
import com.fentavio.appsprize.data.storage.AppUsageStorage
import snapshot.SnapshotFactory
import unnamed.AppsPrizeConfig
import unnamed.InstalledAppsStore
import util.CampaignComparator
import util.PriorityComparator

internal class CampaignManager(
    val appContext: Context,
    val config: AppsPrizeConfig
) {

    val usageStoreLazy = lazy { AppUsageStorage(appContext, config.token) }
    val campaignCacheLazy = lazy { AppCampaignsStorage(appContext, config.token) }
    val appStateStoreLazy = lazy { InstalledAppsStore(appContext, config.token) }
    val usageCalculatorLazy = lazy { AppUsageTimeCalculator(appContext) }
    val recentlyUsedFilterLazy = lazy { RecentlyUsedFilter(appContext) }

    val appStateStore by appStateStoreLazy
    val usageStore by usageStoreLazy
    private val campaignCache by campaignCacheLazy

    var pendingUsageEntries: List<AppUsageInfo>? = null

    fun storeCampaign(campaign: AppCampaign) {
        // Drops any stored campaign with the same appId, so the new one appears only once.
        val stored = campaignCache.loadCampaigns()?.campaigns?.sortedWith(CampaignComparator()).orEmpty().filterNot { it.appId == campaign.appId }
        val activated = campaign.copy().also { it.isActive = true }
        val timestamp = System.currentTimeMillis()
        // Records a usage entry whose two timestamps are both the current time.
        usageStore.saveUsageInfo(AppUsageInfo(campaign.name, campaign.appId, timestamp, timestamp))
        // The activated copy goes first; with stored [A, B] and new B, the saved list is
        // [B(active), A].
        val prioritized = listOf(activated) + stored
        campaignCache.saveCampaigns(AppCampaignsData(prioritized))
    }

    fun disableMissingApps(appIds: List<String>) {
        // Only ids with no status entry at all get false; an existing true or false entry is left
        // alone.
        val knownIds = appStateStore.getStatusMap().orEmpty().keys.toSet()
        appIds.filterNot { knownIds.contains(it) }.forEach { appStateStore.putStatus(it, false) }
    }

    fun disableApps(appIds: List<String>) {
        appIds.forEach {
            appStateStore.putStatus(it, false)
            usageStore.removeByPackage(it)
        }
    }

    fun buildSnapshot(): AdvertiserAppsData {
        val activeCampaigns = campaignCache.loadCampaigns()?.campaigns?.sortedWith(CampaignComparator()).orEmpty()
        // Stored usage entries are cleared once read; they are written back below
        val usageEntries = usageStore.loadAll()?.also { usageStore.clearAll() }.orEmpty()
        // If two entries share an appId, associateBy keeps the last one.
        val identityMap = usageEntries.map { it.identity }.associateBy { it.appId }
        val mappedCampaigns = activeCampaigns.map { campaign ->
            identityMap[campaign.appId]?.let { campaign.identity = it }
            campaign
        }
        val installedSet = appStateStore.getStatusMap()?.keys?.toList().orEmpty()
        val rewards = mappedCampaigns.mapNotNull { it.reward }

        // mappedCampaigns holds the same objects as activeCampaigns, so this save includes the
        // identities just set.
        campaignCache.saveCampaigns(AppCampaignsData(activeCampaigns))
        usageStore.saveAll(usageEntries)

        return AdvertiserAppsData(
            installedApps = installedSet,
            rewards = rewards,
            installedAppInfos = SnapshotFactory.createInstalledApps(appContext, config),
            appUsages = SnapshotFactory.createUsageStats(appContext, config)
        )
    }

    fun mergeCampaigns(incoming: List<AppCampaign>): ArrayList<AppCampaign> {
        val stored = campaignCache.loadCampaigns()?.campaigns?.sortedWith(CampaignComparator()).orEmpty()
        val currentIds = stored.map { it.appId }.toSet()
        // Incoming campaigns whose appId is already cached are dropped, so the cached copy wins;
        // incoming [X, A] with cached [A, B] gives [X, A(cached), B] before sorting.
        val exclusive = incoming.filterNot { it.appId in currentIds }.plus(stored)
        val sorted = exclusive.sortedWith(PriorityComparator())
        val filteredIdList = sorted.map { it.appId }
        val recentlyUsed = recentlyUsedFilterLazy.value.filterRecentlyUsed(filteredIdList)
        // Each recently used package gets status true only if the usage store has an entry for it,
        // otherwise false.
        recentlyUsed.forEach { packageName ->
            val installed = usageStore.containsPackage(packageName)
            appStateStore.putStatus(packageName, installed)
        }

        val statusLookup = appStateStore.getStatusMap().orEmpty()
        // Storage is cleared here, and this list is kept in pendingUsageEntries so commitPending can
        // write it back later.
        val pendingUsage = usageStore.loadAll()?.also { usageStore.clearAll() }.orEmpty()
        pendingUsageEntries = pendingUsage
        // Only packages whose status is true get their usage times recalculated; the rest are
        // saved unchanged.
        val (installedTargets, skippedTargets) = pendingUsage.partition { statusLookup[it.packageName] == true }
        val updatedInstalled = usageCalculatorLazy.value.updateUsageTimes(installedTargets)
        usageStore.saveAll(updatedInstalled + skippedTargets)

        val identityIndex = updatedInstalled.map { it.identity }.associateBy { it.appId }
        val statusById = appStateStore.getStatusMap().orEmpty()
        // Status false counts as completed and true as installed; ids with no status fall in
        // neither set.
        val completedSet = statusById.filterValues { !it }.keys.toSet()
        val installedSet = statusById.filterValues { it }.keys.toSet()
        val mapped = sorted.map { campaign ->
            identityIndex[campaign.appId]?.let { campaign.identity = it }
            campaign
        }
        // Completed campaigns are removed from the result.
        val activeCandidates = mapped.filterNotTo(ArrayList()) { it.appId in completedSet }
        activeCandidates.forEach {
            // A campaign is active only when featured and not installed; a featured campaign whose
            // status is true becomes inactive.
            it.isActive = it.isFeatured && it.appId !in installedSet
        }
        // The cache keeps only campaigns with an identity or the featured flag, while the caller
        // still gets every candidate.
        val trimmed = activeCandidates.filter { it.identity != null || it.isFeatured }
        campaignCache.saveCampaigns(AppCampaignsData(trimmed))
        return activeCandidates
    }

    fun commitPending() {
        // Does nothing when no merge is pending; clearing afterwards makes a second call a no-op.
        val finalList = pendingUsageEntries ?: return
        usageStore.saveAll(finalList)
        pendingUsageEntries = null
    }
}
