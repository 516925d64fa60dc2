/*
 * Lets one app ask another app to block packages, using an explicit broadcast. sendBlockRequest
 * addresses this receiver class inside the target package and packs the ids as a string array
 * list. onReceive in the target app accepts only that action and passes the unpacked names to
 * CampaignRepository.blockApps. A null intent or null context is ignored without any log.
 */
package com.fentavio.appsprize

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.fentavio.appsprize.data.CampaignRepository
import common.Logger

class AppsPrizeInstallReceiver : BroadcastReceiver() {

    companion object {

        private const val packageNamesArg = "package_names"
        private const val blockAppAction = "com.fentavio.appsprize.ACTION_BLOCK_APP"

        fun sendBlockRequest(context: Context, packageName: String, blockIds: List<String>) {
            Intent().apply {
                // The component names this receiver class within packageName, so only that app
                // receives the broadcast.
                component = ComponentName(packageName, AppsPrizeInstallReceiver::class.java.name)
                action = blockAppAction
                putStringArrayListExtra(packageNamesArg, ArrayList(blockIds))
                context.sendBroadcast(this)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent == null) return

        if (context == null) return

        if (intent.action != blockAppAction) {
            Logger.warn("AppsPrizeReceiver: Invalid action ${intent.action}")
            return
        }

        val packageNames = intent.getStringArrayListExtra(packageNamesArg)?.toList()

        Logger.log("AppsPrizeReceiver: try blocking $packageNames")

        // A missing extra gives null and skips blocking. An empty list is still forwarded.
        packageNames?.let {
            CampaignRepository.getInstance(context).blockApps(packageNames)
        }

    }
}
