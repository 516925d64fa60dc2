/*
 * Logs a show failure and resumes the waiting show call with a failure Result. Because the class
 * is a () -> Unit, it can be passed as a plain callback.
 */
package com.chartboost.mediation.mintegraladapter

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException
import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.utils.PartnerLogController
import com.chartboost.heliumsdk.utils.PartnerLogController.PartnerAdapterEvents.SHOW_FAILED
import kotlinx.coroutines.CancellableContinuation

/**
 * ShowFailedCallback is a callback for Show Failed Events.
 */
class ShowFailedCallback(private val continuation: CancellableContinuation<Result<PartnerAd>>) :
    () -> Unit {
    override operator fun invoke() {
        PartnerLogController.log(SHOW_FAILED)
        // The failure is delivered as the resumed value, so no exception is thrown at the
        // suspension point.
        resumeOnce(
            continuation,
            Result.failure(ChartboostMediationAdException(ChartboostMediationError.CM_SHOW_FAILURE_UNKNOWN)),
        )
    }
}
