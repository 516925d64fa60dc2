package random

/**
 * Helpers for building random doubles
 * from random bit chunks.
 */
object RandomMath {

    /**
     * Combines [hi26] and [low27] into a 53-bit value
     * and scales it to a double in [0, 1).
     *
     * @param hi26 the upper 26 random bits
     * @param low27 the lower 27 random bits
     */
    fun combineToDouble(hi26: Int, low27: Int): Double =
        ((hi26.toLong() shl 27) + low27) / (1L shl 53).toDouble()

}
