/*
 * Wraps one SharedPreferences file with typed writes by key, reads of a single key or the whole
 * map, removal and clearing. The file is opened lazily on first use.
 */
package com.fentavio.appsprize.data.storage

import android.content.Context
import android.content.SharedPreferences

/**
 * Every key lives in one SharedPreferences file named by fileName.
 */
internal open class PrefsStorage(
    context: Context,
    fileName: String,
    mode: Int = Context.MODE_PRIVATE,
) {

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(fileName, mode)
    }

    val all: Map<String, Any?>?
        get() = prefs.all

    fun putAsync(key: String, value: Any?) {
        put(key, value, false)
    }

    fun put(key: String, value: Any?, commit: Boolean) {
        prefs.edit().apply {
            // Only String, Long, Int, Boolean and Float values are written. A null or any other
            // type leaves the key unchanged.
            when (value) {
                is String -> putString(key, value)
                is Long -> putLong(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
            }
            apply()
            if (commit) {
                commit()
            }
            else {
                apply()
            }
        }
    }

    fun get(key: String): Any? {
        // Each call fetches the whole map and then looks up the key, so a missing key gives null.
        return prefs.all[key]
    }

    fun remove(key: String) {
        // remove writes synchronously with commit, while clearAll uses apply and returns before
        // its write finishes.
        prefs.edit().remove(key).commit()
    }

    fun clearAll() {
        prefs.edit().clear().apply()
    }

}
