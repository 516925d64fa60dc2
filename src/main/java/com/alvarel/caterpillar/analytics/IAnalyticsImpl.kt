/*
 * Declares a single suspend call, initSession, which can only be called from a coroutine.
 */
package com.alvarel.caterpillar.analytics

internal interface IAnalyticsImpl {
    suspend fun initSession()
}
