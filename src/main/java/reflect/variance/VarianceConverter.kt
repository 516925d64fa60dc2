/*
 * Maps each compiler Variance value onto the matching TypeVariance constant: INVARIANT to INV,
 * IN_VARIANCE to IN, and OUT_VARIANCE to OUT.
 */
@file:JvmName("VarianceConverter")

package reflect.variance

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

fun Variance.toTypeVariance(): TypeVariance = when (this) {
    Variance.INVARIANT -> TypeVariance.INV
    Variance.IN_VARIANCE -> TypeVariance.IN
    Variance.OUT_VARIANCE -> TypeVariance.OUT
}
