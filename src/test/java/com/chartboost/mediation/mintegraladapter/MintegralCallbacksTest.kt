/*
 * Checks that the adapter's init listener and show callbacks resume the continuation they are
 * handed. A success resumes it with a successful Result. A failure resumes it with a failed Result
 * whose exception carries a fixed mediation error. Each callback must resume inside the
 * awaitResult block, because the test thread blocks until that happens.
 */
package com.chartboost.mediation.mintegraladapter

import android.app.Application
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.domain.PartnerAd
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MintegralCallbacksTest {

    /**
     * Wraps the block in suspendCancellableCoroutine under runBlocking, so the caller waits until
     * the block resumes the continuation and then returns that Result.
     */
    private fun <T> awaitResult(block: (CancellableContinuation<Result<T>>) -> Unit): Result<T> =
        runBlocking { suspendCancellableCoroutine { block(it) } }

    /**
     * Works only on failures: a success yields null, and both null and any other exception type
     * fail the cast.
     */
    private fun Result<*>.error() = (exceptionOrNull() as ChartboostMediationAdException).chartboostMediationError

    @Test
    fun eachCallbackForwardsItsResultToItsContinuation() {
        val adapter = MintegralAdapter()
        val ad = PartnerAd()

        assertTrue(awaitResult<Unit> { MintegralInitListener(it, adapter).onInitSuccess() }.isSuccess)
        assertTrue(adapter.isSdkInitialized)
        assertSame(ad, awaitResult<PartnerAd> { ShowSucceededCallback(ad, it).invoke() }.getOrNull())
        assertEquals(
            ChartboostMediationError.CM_SHOW_FAILURE_UNKNOWN,
            awaitResult<PartnerAd> { ShowFailedCallback(it).invoke() }.error(),
        )
    }

    @Test
    fun failedInitIsReportedAndOnlyTheFirstShowOutcomeIsDelivered() {
        val adapter = MintegralAdapter()
        val init = awaitResult<Unit> { MintegralInitListener(it, adapter).onInitFail("no network") }
        assertEquals(ChartboostMediationError.CM_INITIALIZATION_FAILURE_UNKNOWN, init.error())
        assertFalse(adapter.isSdkInitialized)

        val ad = PartnerAd()
        // Both callbacks share one continuation, so the ad delivered first must still be the
        // result after the failure callback fires.
        val shown = awaitResult<PartnerAd> {
            ShowSucceededCallback(ad, it).invoke()
            ShowFailedCallback(it).invoke()
        }
        assertSame(ad, shown.getOrNull())
    }
}
