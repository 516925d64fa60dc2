/*
 * Holds the latest campaigns, advertiser apps and rewards in memory, plus liveData so observers
 * can follow the campaign list. clear resets all four.
 */
package com.fentavio.appsprize.data.storage

import androidx.lifecycle.MutableLiveData
import com.fentavio.appsprize.data.entity.AdvertiserAppsResponse
import com.fentavio.appsprize.data.entity.AppCampaign
import com.fentavio.appsprize.data.entity.AppCampaignsData
import com.fentavio.appsprize.data.entity.AppIdentity

internal class MemoryStorage {

    val liveData: MutableLiveData<List<AppCampaign>?> by lazy { MutableLiveData<List<AppCampaign>?>() }

    var campaigns: AppCampaignsData? = null
    var advertiserApps: AdvertiserAppsResponse? = null
    var rewards: List<AppIdentity>? = null

    fun clear() {
        campaigns = null
        advertiserApps = null
        rewards = null
        // LiveData's value setter must run on the main thread, so clear must be called from there.
        liveData.value = null
    }

}
