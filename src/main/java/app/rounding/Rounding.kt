/*
 * Extension functions that forward to NumberRounding's static methods. NaN input therefore throws,
 * and Double.roundToInt clamps to the Int range.
 */
package app.rounding

public inline fun Long.getSign(): Int = NumberRounding.getSign(this)

public inline fun Double.roundToInt(): Int = NumberRounding.roundToInt(this)

public inline fun Float.roundToInt(): Int = NumberRounding.roundToInt(this)

public inline fun Double.roundToLong(): Long = NumberRounding.roundToLong(this)
