/*
 * Gives each thread its own java.util.Random, created by ThreadLocal on that thread's first
 * access, so threads never share a generator.
 */
package random

/**
 * A thread local random number generator.
 */
class PerThreadRandom : DelegatingRandom() {
    private class RandomStorage : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random {
            return java.util.Random()
        }
    }

    private val storage = RandomStorage()
    override val delegate: java.util.Random
        get() = storage.get()
}
