/*
 * Adapts a java.util.Random to Kotlin's Random API: subclasses supply delegate, which is read
 * again on every call, and each override forwards to it.
 */
package random

import kotlin.random.Random

/**
 * Kotlin [Random] that forwards every call to a [java.util.Random].
 */
abstract class DelegatingRandom : Random() {
    abstract val delegate: java.util.Random

    override fun nextBytes(array: ByteArray): ByteArray =
        array.apply(delegate::nextBytes)

    override fun nextInt(): Int =
        delegate.nextInt()

    override fun nextInt(until: Int): Int =
        delegate.nextInt(until)

    override fun nextBits(bitCount: Int): Int =
        delegate.nextInt().takeUpperBits(bitCount)

    override fun nextBoolean(): Boolean =
        delegate.nextBoolean()

    override fun nextDouble(): Double =
        delegate.nextDouble()

    override fun nextFloat(): Float =
        delegate.nextFloat()

    override fun nextLong(): Long =
        delegate.nextLong()
}

/**
 * Keeps the top bitCount bits. The mask is all ones for bitCount 1..32 but zero for 0, because Int
 * shifts use only five bits, so ushr(32) leaves the value unchanged.
 */
private fun Int.takeUpperBits(bitCount: Int): Int =
    this.ushr(32 - bitCount) and (-bitCount).shr(31)
