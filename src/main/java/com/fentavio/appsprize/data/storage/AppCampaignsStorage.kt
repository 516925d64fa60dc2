/*
 * Keeps one campaign snapshot as JSON text in a file named by cacheKey, which comes from a hash of
 * the token and the device's Android id. saveCampaigns encodes and writes it, and loadCampaigns
 * reads and decodes it, so both must use the same token and context to reach the same file.
 */
package com.fentavio.appsprize.data.storage

import android.content.Context
import com.fentavio.appsprize.data.entity.AppCampaignsData
import common.Logger
import kotlinx.serialization.json.Json
import unnamed.FileStore
import unnamed.Utils

internal class AppCampaignsStorage(context: Context, private val token: String) : FileStore(context) {

    /**
     * ignoreUnknownKeys lets stored JSON with extra fields still decode.
     */
    private val json: Json by lazy {
        Json { ignoreUnknownKeys = true }
    }

    private val androidId: String by lazy {
        Utils.ContextInfo.androidId(context)
    }

    // File key unique to this token and context
    private val cacheKey: String by lazy {
        "apt-local-campaigns-{id}".replace("{id}", Utils.Hash.sha1(token + "-" + androidId))
    }

    fun loadCampaigns(): AppCampaignsData? {
        // Missing content returns null, and a decode failure is logged and also gives null.
        val content = readFile(this, cacheKey) ?: return null
        var campaigns: AppCampaignsData? = null
        try { campaigns = json.decodeFromString(AppCampaignsData.serializer(), content) } catch (e: Exception) { Logger.error("AppCampaignsData-Deserialization exception: ".plus(e.localizedMessage)) }
        return campaigns
    }

    fun saveCampaigns(campaigns: AppCampaignsData) {
        // If encoding fails, the method returns before writing, so any earlier file is left as it
        // was.
        val content = try { json.encodeToString(AppCampaignsData.serializer(), campaigns) } catch (e: Exception) { Logger.error("AppCampaignsData-Serialization exception: ".plus(e.localizedMessage)); return }
        writeFile(cacheKey, content)
    }

}
