/*
 * Thin wrapper that sends every message to Android's log under one fixed tag, at the debug, info,
 * warning or error level.
 */
package common

import android.util.Log

/** The playtime SDK's log. */
object Logger {
    private const val TAG = "AppsPrize"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
