/*
 * Bridges the Mintegral SDK's init callbacks to a suspended coroutine. A success marks the adapter
 * initialized and resumes with success. A failure logs the SDK's message and resumes with an
 * initialization-failure exception wrapped in a Result.
 */
package com.chartboost.mediation.mintegraladapter

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.utils.PartnerLogController
import com.chartboost.heliumsdk.utils.PartnerLogController.PartnerAdapterEvents.SETUP_FAILED
import com.chartboost.heliumsdk.utils.PartnerLogController.PartnerAdapterEvents.SETUP_SUCCEEDED
import com.mbridge.msdk.out.SDKInitStatusListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MintegralInitListener(
    private val continuation: CancellableContinuation<Result<Unit>>,
    private val adapter: MintegralAdapter,
) : SDKInitStatusListener {

    override fun onInitSuccess() {
        // This is set before resuming, so code that runs after the suspension already sees the
        // adapter as initialized.
        adapter.isSdkInitialized = true
        PartnerLogController.log(SETUP_SUCCEEDED)
        resumeOnce(Result.success(Unit))
    }

    override fun onInitFail(error: String?) {
        PartnerLogController.log(SETUP_FAILED, "$error")
        resumeOnce(
            Result.failure(
                ChartboostMediationAdException(ChartboostMediationError.CM_INITIALIZATION_FAILURE_UNKNOWN),
            ),
        )
    }

    // The Result itself is delivered as the resumed value, so a failure never throws at the suspension point.
    fun resumeOnce(result: Result<Unit>) {
        // A continuation that was already resumed or cancelled is skipped, so a second callback
        // does not throw.
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }
}
