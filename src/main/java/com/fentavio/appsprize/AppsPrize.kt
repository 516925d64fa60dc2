/*
 * Public entry point that hands all work to the CampaignRepository singleton. initialize must run
 * first: it sets up the repository and registers a process-wide lifecycle observer that refetches
 * campaigns whenever the app resumes. createIntent and launchActivity produce or start the prize
 * activity only once the repository reports itself initialized, and return null or false
 * otherwise. Reward listeners go straight to the repository's getRewards.
 */
package com.fentavio.appsprize

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.fentavio.appsprize.data.CampaignRepository
import com.fentavio.appsprize.ui.AppsPrizeActivity
import unnamed.AppsPrizeConfig
import common.Logger
import listeners.InitListener
import listeners.RewardListener

object AppsPrize {

    @JvmStatic
    fun initialize(context: Context, config: AppsPrizeConfig, listener: InitListener?) {
        CampaignRepository.initialize(context, config, listener)
        // Each call registers a new observer, so calling initialize twice means two fetches on
        // every resume.
        attachApplicationLifecycle(context)
    }

    @JvmStatic
    fun createIntent(context: Context): Intent? {
        val isInitialized = CampaignRepository.getInstance(context).isInitialized()
        return if (isInitialized) {
            Intent(context, AppsPrizeActivity::class.java)
        } else {
            null
        }
    }

    @JvmStatic
    fun launchActivity(activity: Activity): Boolean {
        val intent = createIntent(activity)
        return if (intent != null) {
            activity.startActivity(intent)
            true
        } else false
    }

    @JvmStatic
    fun addRewardListener(context: Context, rewardListener: RewardListener) {
        CampaignRepository.getInstance(context).getRewards(
            rewardListener
        )
    }

    private fun attachApplicationLifecycle(context: Context) {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        Logger.log("Application::Event [ON_RESUME]")
                        CampaignRepository.getInstance(context).fetchCampaigns()
                    }
                    else -> Unit
                }
            }
        }
        // ProcessLifecycleOwner sends ON_RESUME when the app as a whole comes to the foreground,
        // not once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)

    }
}
