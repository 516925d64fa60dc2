/*
 * Runs one suspending step that starts the analytics session.
 */
package com.alvarel.caterpillar.analytics

internal class InitAnalyticsRoutine(private val analyticsImpl: IAnalyticsImpl) {

    suspend fun run() {
        analyticsImpl.initSession()
    }
}
