/*
 * Stand-in for the Mintegral partner adapter of the Chartboost Mediation SDK (not served): the
 * flag its init listener sets, and the resumeOnce helper its show callbacks resume through.
 */
package com.chartboost.mediation.mintegraladapter

import com.chartboost.heliumsdk.domain.PartnerAd
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MintegralAdapter {
    var isSdkInitialized = false
}

/** Resumes with the result unless the continuation was already resumed or cancelled. */
fun resumeOnce(continuation: CancellableContinuation<Result<PartnerAd>>, result: Result<PartnerAd>) {
    if (continuation.isActive) {
        continuation.resume(result)
    }
}
