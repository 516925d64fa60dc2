/*
 * Stores one JSON-encoded usage record per app in a SharedPreferences file keyed by package name.
 * Saving a package that is already stored replaces its record. Writes go through putAsync. Reads
 * decode every entry and skip those that cannot be decoded.
 */
package com.fentavio.appsprize.data.storage

import android.content.Context
import com.fentavio.appsprize.data.entity.AppUsageInfo
import common.Logger
import kotlinx.serialization.json.Json
import unnamed.Utils

/**
 * The file name is a hash of the token and Android id, giving each token its own usage
 * store.
 */
internal class AppUsageStorage(context: Context, token: String): PrefsStorage(context, "apt-usage-info-{id}".replace("{id}", Utils.Hash.sha1(token + "-" + Utils.ContextInfo.androidId(context)))) {

    val json: Json by lazy {
        Json { ignoreUnknownKeys = true }
    }

    /**
     * Unlike saveAll, an encoding exception here is not caught and reaches the caller.
     */
    fun saveUsageInfo(info: AppUsageInfo) {
        val sJson = json.encodeToString(AppUsageInfo.serializer(), info)
        putAsync(info.packageName, sJson)
    }

    fun saveAll(infos: List<AppUsageInfo>) {
        // Each record is encoded inside its own try, so a failing record is logged while the rest
        // are still saved.
        infos.forEach { info ->
            try {
                val sJson = json.encodeToString(AppUsageInfo.serializer(), info)
                putAsync(info.packageName, sJson)
            } catch (e: Exception) { Logger.error("AppInfo-Serialization exception: ".plus(e.localizedMessage)) }
        }
    }

    fun loadAll(): ArrayList<AppUsageInfo>? {
        // Non-String values become null here and are then dropped by mapNotNull. The whole result
        // is null only when all is null.
        val map = all?.mapValues { it.value as? String }
        return map?.mapNotNull { (_, sJson) ->
            try { sJson?.let { json.decodeFromString(AppUsageInfo.serializer(), it) } } catch (e: Exception) { Logger.error("AppInfo-Deserialization exception: ".plus(e.localizedMessage ?: "")); null }
        }?.let { ArrayList(it) }
    }

    fun removeByPackage(packageName: String) {
        remove(packageName)
    }

    /**
     * True only when the stored value for the package is a String.
     */
    fun containsPackage(packageName: String) = get(packageName) as? String != null

}
