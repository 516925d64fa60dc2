/*
 * A one-function helper for clamping an Int from below.
 */
package util

object RangeUtils {
    /** Returns [value], or [min] where [value] is below it. */
    fun atLeast(value: Int, min: Int): Int = if (value < min) min else value
}
