/*
 * Maps platform usage event codes to three states: resumed and paused activity events keep their
 * meaning, and every other code becomes None.
 */
package com.fentavio.appsprize.data.entity

import android.app.usage.UsageEvents

enum class UsageEventType {
    None, Resumed, Paused;

    companion object {
        fun fromEventType(eventType: Int): UsageEventType = when (eventType) {
            UsageEvents.Event.ACTIVITY_RESUMED -> Resumed
            UsageEvents.Event.ACTIVITY_PAUSED -> Paused
            else -> None
        }
    }
}
