package app.rounding

/**
 * Conversions of [Long], [Float] and [Double] values with defined rounding behavior.
 */
public open class NumberRounding {

    public companion object {

        /**
         * Returns `-1` if the specified [Long] value is negative,
         * `0` if the specified value is zero and
         * `1` if the specified value is positive.
         */
        @JvmStatic
        public fun getSign(value: Long): Int = if (value < 0L) -1 else if (value > 0L) 1 else 0

        /**
         * Rounds this [Double] value to the nearest [Int] value.
         * Throws an IllegalArgumentException if this value is NaN.
         * If this value is less than [Int.MIN_VALUE], the result is [Int.MIN_VALUE].
         * If this value is greater than [Int.MAX_VALUE], the result is [Int.MAX_VALUE].
         */
        @JvmStatic
        public fun roundToInt(value: Double): Int {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            return if (value > Int.MAX_VALUE) Int.MAX_VALUE
            else if (value < Int.MIN_VALUE) Int.MIN_VALUE
            else Math.round(value).toInt()
        }

        /**
         * Rounds this [Float] value to the nearest [Int] value.
         * Throws an IllegalArgumentException if this value is NaN.
         */
        @JvmStatic
        public fun roundToInt(value: Float): Int {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Math.round(float) already returns Int and saturates at the Int bounds, so there is
            // no clamp here.
            return Math.round(value)
        }

        /**
         * Rounds this [Double] value to the nearest [Long] value.
         * Throws an IllegalArgumentException if this value is NaN.
         */
        @JvmStatic
        public fun roundToLong(value: Double): Long {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Results outside the Long range saturate at Long.MIN_VALUE or Long.MAX_VALUE.
            return Math.round(value)
        }
    }
}
