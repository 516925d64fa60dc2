/*
 * Names the function types used to hand results back: the stored responses, campaigns and filtered
 * rewards on success, and a String for each kind of failure.
 */
package com.fentavio.appsprize.data

import com.fentavio.appsprize.data.entity.AdvertiserAppsResponse
import com.fentavio.appsprize.data.entity.AppCampaignsData
import com.fentavio.appsprize.data.entity.RewardListResponse

typealias ResponseStoreCallback = (AdvertiserAppsResponse) -> Unit
typealias RetrieveFailureCallback = (String) -> Unit
typealias CampaignStoreCallback = (AppCampaignsData) -> Unit
typealias InitErrorCallback = (String) -> Unit
typealias RewardFilterCallback = (RewardListResponse) -> Unit
typealias TrackFailureCallback = (String) -> Unit
