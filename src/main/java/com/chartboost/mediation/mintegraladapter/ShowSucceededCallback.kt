/*
 * Logs a successful show and resumes the waiting show call with the ad it was built with, wrapped
 * in a success Result. As a () -> Unit, it can serve as a plain callback.
 */
package com.chartboost.mediation.mintegraladapter

import com.chartboost.heliumsdk.domain.PartnerAd
import com.chartboost.heliumsdk.utils.PartnerLogController
import com.chartboost.heliumsdk.utils.PartnerLogController.PartnerAdapterEvents.SHOW_SUCCEEDED
import kotlinx.coroutines.CancellableContinuation

/**
 * ShowSucceededCallback is a callback for Show Succeeded Events.
 */
class ShowSucceededCallback(
    private val partnerAd: PartnerAd,
    private val continuation: CancellableContinuation<Result<PartnerAd>>,
) : () -> Unit {
    override operator fun invoke() {
        PartnerLogController.log(SHOW_SUCCEEDED)
        resumeOnce(continuation, Result.success(partnerAd))
    }
}
