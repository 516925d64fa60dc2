/*
 * Keeps campaign and reward state for the SDK in one process-wide instance, and runs all of its
 * work one task at a time on a SequentialTaskQueue. The public entry points only enqueue work, and
 * each task calls its complete callback so the queue can move on. Setting config builds the
 * CampaignManager and AppsPrizeApiClient, so tasks that use them return early while config is
 * null. A campaign fetch reads cached or fresh data, merges local tracks, asks the API which
 * pending apps are tracked, then publishes the remaining campaigns to storage.liveData and updates
 * the stored rewards.
 */
package com.fentavio.appsprize.data

import android.annotation.SuppressLint
import android.content.Context
import com.fentavio.appsprize.AppReward
import com.fentavio.appsprize.AppsPrizeInstallReceiver
import unnamed.AppsPrizeConfig
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.data.entity.AppCampaignsData
import com.fentavio.appsprize.data.entity.AppIdentity
import com.fentavio.appsprize.data.entity.RewardTrackRequest
import com.fentavio.appsprize.data.managers.AppsPrizeApiClient
import com.fentavio.appsprize.data.managers.CampaignManager
import com.fentavio.appsprize.data.managers.SequentialTaskQueue
import com.fentavio.appsprize.data.storage.MemoryStorage
import common.Logger
import kotlin.properties.Delegates
import listeners.InitListener
import listeners.RewardListener
import snapshot.SnapshotFactory

/**
 * The instance holds only the application context, which is what the static field keeps alive.
 */
@SuppressLint("StaticFieldLeak")
internal class CampaignRepository private constructor(private val context: Context) {

    companion object {
        private var instance: CampaignRepository? = null

        internal fun getInstance(context: Context): CampaignRepository {
            return instance ?: CampaignRepository(context.applicationContext).also { instance = it }
        }

        /**
         * Init is enqueued before the fetch, so the fetch task always runs after config and
         * listener are set.
         */
        internal fun initialize(context: Context, config: AppsPrizeConfig, initListener: InitListener?) {
            val repository = getInstance(context)
            repository.initWithConfig(config, initListener)
            repository.fetchCampaigns()
        }
    }

    internal val storage by lazy { MemoryStorage() }
    private val taskExecutor by lazy { SequentialTaskQueue() }
    private var listener: InitListener? = null
    private lateinit var campaignManager: CampaignManager
    private lateinit var apiClient: AppsPrizeApiClient
    /**
     * Each non-null assignment rebuilds campaignManager and apiClient for the new config; until
     * the first one, reading those lateinit fields would throw.
     */
    private var config: AppsPrizeConfig? by Delegates.observable(null) { _, _, newValue ->
        newValue?.let {
            campaignManager = CampaignManager(context, it)
            apiClient = AppsPrizeApiClient(context, it)
        }
    }

    private fun performCampaignLaunch(campaign: AppCampaign, complete: () -> Unit) {
        // Returns the result of complete(), so the queue still advances when no config is set.
        config ?: return complete()
        campaignManager.storeCampaign(campaign)
        // The host app's own package is dropped, and each remaining id gets its own block request
        // naming the launched campaign's appId; for example, ids [own, "a", "b"] send two
        // requests.
        val onAppIds: (List<String>?) -> Unit = { ids ->
            val filtered = ids?.filter { it != context.packageName }
            filtered?.let {
                for (appId in it) {
                    // Each request has its own try, so one failure is logged and the loop goes on
                    // to the next id.
                    try {
                        AppsPrizeInstallReceiver.sendBlockRequest(context, appId, listOf(campaign.appId))
                    } catch (e: Exception) {
                        Logger.error("AppsPrizeInstallReceiver::sendPackageIds failed exception: ${e.localizedMessage}")
                    }
                }
            }
            complete()
        }
        // Advertiser apps are fetched once and then served from storage; on a failed fetch
        // onAppIds gets null, sends no requests and still completes.
        val sessionData = storage.advertiserApps
        if (sessionData != null) {
            onAppIds(sessionData.appIds)
        } else {
            apiClient.fetchAdvertiserApps(
                {
                    storage.advertiserApps = it
                    onAppIds(it.appIds)
                },
                {
                    Logger.error("retrieve reward app ids failed: $it")
                    onAppIds(null)
                }
            )
        }
    }

    private fun storeCampaignsData(campaigns: AppCampaignsData) {
        storage.campaigns = campaigns
        listener?.onInitSuccess()
    }

    private fun notifyError(message: String) {
        listener?.onError(message)
    }

    /**
     * Replaces stored rewards whose id matches a tracked app, merging the new entry with the old
     * one. For example, stored [A, B] and input [B2, C] become [A, B2 merged with B, C]. Untouched
     * entries come first.
     */
    private fun updateRewards(trackedApps: List<AppIdentity>) {
        val trackedRewardIds: Set<String> = trackedApps.mapTo(HashSet()) { it.id }
        val otherRewards: List<AppIdentity> =
            storage.rewards?.filterNot { it.id in trackedRewardIds } ?: emptyList()
        val existingRewardsMap: Map<String, AppIdentity> =
            storage.rewards?.associateBy { it.id } ?: emptyMap()
        val updatedRewards: List<AppIdentity> = trackedApps.map { app ->
            existingRewardsMap[app.id]?.let { existing ->
                app.merge(existing)
            } ?: app
        }
        storage.rewards = otherRewards + updatedRewards
        // Listeners get the rewards of the input list only, not the whole stored list.
        listener?.onRewardsChanged(trackedApps.map { it.reward })
    }

    private fun performAppBlocking(appIds: List<String>, complete: () -> Unit) {
        config ?: return complete()
        campaignManager.disableMissingApps(appIds)
        complete()
    }

    private fun fetchAvailableCampaigns(complete: () -> Unit) {
        Logger.info("requesting available campaigns")
        config ?: return complete()
        val success = fun(
            campaignsData: AppCampaignsData?
        ) {
            // Null means the campaign fetch failed, so nothing is published.
            if (campaignsData == null) {
                complete()
                return
            }

            // The merge runs on deepCopy's result rather than on the object held in
            // storage.campaigns.
            val withTracks = applyRewardTracks(campaignsData)
            val pendingTrackingApps = withTracks.pendingApps
            // With no pending apps there is nothing to track, so the merged campaigns are
            // published as they are.
            if (pendingTrackingApps.isEmpty()) {
                storage.liveData.value = withTracks.displayCampaigns
                complete()
                return
            }

            requestRewardTracking(pendingTrackingApps) { trackedApps ->
                if (trackedApps == null) {
                    campaignManager.commitPending()
                    complete()
                    return@requestRewardTracking
                }

                // Tracked apps are disabled and their campaigns are hidden from liveData.
                val trackedRewardIds: Set<String> = trackedApps.map { it.id }.toSet()
                campaignManager.disableApps(trackedRewardIds.toList())
                storage.liveData.value = withTracks.displayCampaigns?.filter { campaign ->
                    campaign.appId !in trackedRewardIds
                }

                // Only untracked pending apps become rewards; for example, pending [A, B, C] with
                // B tracked stores A and C, and hides B's campaign.
                val filteredRewards = pendingTrackingApps.filterNot { it.id in trackedRewardIds }
                if (filteredRewards.isNotEmpty()) {
                    updateRewards(filteredRewards)
                }
                Logger.info("track reward filter result: ${filteredRewards.size}")
                complete()
            }
        }

        val sessionCampaigns = storage.campaigns
        // Cached campaigns skip the network call, and onInitSuccess fires only through
        // storeCampaignsData after a fresh fetch.
        if (sessionCampaigns != null) {
            success(sessionCampaigns)
        } else {
            apiClient.fetchAppCampaigns(
                campaignManager.buildSnapshot(),
                {
                    storeCampaignsData(it)
                    success(it)
                },
                {
                    // After a failed fetch the error is reported and success(null) still completes
                    // the task.
                    notifyError("init failed: $it")
                    success(null)
                }
            )
        }
    }

    private fun initialize(listener: InitListener?, config: AppsPrizeConfig, complete: () -> Unit) {
        // Storage is cleared before the new listener and config take effect.
        storage.clear()
        this.listener = listener
        this.config = config
        complete()
    }

    private fun fetchRewards(listener: RewardListener, complete: () -> Unit) {
        config ?: return complete()
        // If no rewards are stored, the listener gets an empty list, and it is always called.
        val rewards: List<AppReward> = storage.rewards?.map { it.reward } ?: emptyList()
        listener.onRewards(rewards)
        complete()
    }

    /**
     * Like the entry points below, this only enqueues; the launch runs after earlier tasks
     * complete.
     */
    internal fun startCampaign(campaign: AppCampaign) {
        taskExecutor.enqueue { complete ->
            performCampaignLaunch(campaign, complete)
        }
    }

    internal fun blockApps(appIds: List<String>) {
        taskExecutor.enqueue { complete ->
            performAppBlocking(appIds, complete)
        }
    }

    internal fun getRewards(listener: RewardListener) {
        taskExecutor.enqueue { complete ->
            fetchRewards(listener, complete)
        }
    }

    internal fun isInitialized(): Boolean {
        // This becomes true only after campaign data is stored, not just after initialize runs.
        return storage.campaigns != null
    }

    internal fun fetchCampaigns() {
        taskExecutor.enqueue { complete ->
            fetchAvailableCampaigns(complete)
        }
    }

    private fun initWithConfig(config: AppsPrizeConfig, initListener: InitListener?) {
        taskExecutor.enqueue { complete ->
            initialize(initListener, config, complete)
        }
    }

    private fun applyRewardTracks(campaignsData: AppCampaignsData): AppCampaignsData {
        val withTracks = campaignsData.deepCopy()
        withTracks.campaigns = campaignManager.mergeCampaigns(withTracks.campaigns)
        return withTracks
    }

    private fun requestRewardTracking(
        rewardTrackingApps: List<AppIdentity>,
        callback: (List<AppIdentity>?) -> Unit
    ) {
        val cfg = config ?: return
        // In test mode nothing is sent and no app counts as tracked
        if (cfg.isTestMode) {
            callback(emptyList())
            return
        }
        val deviceSnapshot = SnapshotFactory.createDeviceSnapshot(context, cfg)
        val appSnapshot = SnapshotFactory.createAppSnapshot(context, cfg)
        val request = RewardTrackRequest(rewardTrackingApps, deviceSnapshot, appSnapshot)
        apiClient.trackAppRewards(
            request,
            { response ->
                val trackedRewardIds: List<String> = response.rewardIds ?: emptyList()
                // Only the ids that were sent count as tracked; if rewardIds is null, nothing
                // counts as tracked.
                val trackedApps: List<AppIdentity> = rewardTrackingApps.filter { trackedRewardIds.contains(it.id) }
                callback(trackedApps)
            },
            {
                Logger.error("track app rewards failed: $it")
                // Null, unlike an empty list, tells fetchAvailableCampaigns that the call failed.
                callback(null)
            }
        )
    }
}
