package com.alvarel.caterpillar.analytics

import android.content.Context
import android.content.SharedPreferences
import app.analytics.KeyStore

/**
 * A [SharedPreferences]-backed store that keeps track of the user's installation status and
 * advertising id.
 */
class PreferenceStore(context: Context) : KeyStore {
    private val preferences: SharedPreferences = context
        .getSharedPreferences("hcmb_pref", Context.MODE_PRIVATE)
    /**
     * One editor is shared by all writes. apply() persists asynchronously.
     */
    private val editor: SharedPreferences.Editor = preferences.edit()

    override fun clearFirstOpen() {
        // Only sets the flag to false. No keys are removed.
        editor.putBoolean("FIRST_OPEN", false).apply()
    }

    override fun setId(value: String) {
        editor.putString("ADV_ID", value).apply()
    }

    override fun getId(): String {
        return preferences.getString("ADV_ID", "") ?: ""
    }

    override fun isFirstOpen(): Boolean {
        // Reads true until clearFirstOpen() has been called once.
        return preferences.getBoolean("FIRST_OPEN", true)
    }

    companion object PreferenceStoreFactory {
        /**
         * Creates a [PreferenceStore] object that can be used to check if it is determined that this
         * is the first application launch.
         *
         * @param context The application's context.
         * @return [PreferenceStore] object.
         */
        fun create(context: Context): PreferenceStore {
            return PreferenceStore(context)
        }
    }
}
