/*
 * Covers small runtime helpers: a per-thread random source, a delegating random that draws from a
 * java.util.Random, building a double from two ints, rounding with clamping and sign, and a
 * vetoable observable property. Results are checked against a java.util.Random with the same seed
 * or against fixed numbers.
 */
package random

import app.delegates.ObservableProperty
import app.rounding.NumberRounding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.reflect.KProperty

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StdlibHelpersTest {

    @Test
    fun perThreadAndDelegatingRandom() {
        val random = PerThreadRandom()
        assertSame(random.delegate, random.delegate)
        var other: java.util.Random? = null
        // A second thread reads delegate and must get a different object from the one the test
        // thread keeps getting.
        Thread { other = random.delegate }.apply { start(); join() }
        assertNotSame(random.delegate, other)

        val seeded = object : DelegatingRandom() {
            override val delegate = java.util.Random(7)
        }
        val expected = java.util.Random(7)
        assertEquals(expected.nextInt(), seeded.nextInt())
        // Both generators are seeded with 7, so their values match in order. nextBits(8) equals
        // the top 8 bits of the next int, and asking for 0 bits gives 0.
        assertEquals(expected.nextInt() ushr 24, seeded.nextBits(8))
        assertEquals(0, seeded.nextBits(0))
        assertEquals(0.0, RandomMath.combineToDouble(0, 0), 0.0)
        // The largest inputs of 26 and 27 bits still give a value below 1.0, and zero inputs give
        // 0.0.
        assertTrue(RandomMath.combineToDouble((1 shl 26) - 1, (1 shl 27) - 1) < 1.0)
    }

    @Test
    fun rounding() {
        // 2.5 rounds to 3 but -2.5 rounds to -2, so halves round upward. Values outside the Int
        // range clamp to its bounds, and NaN throws.
        assertEquals(3, NumberRounding.roundToInt(2.5))
        assertEquals(-2, NumberRounding.roundToInt(-2.5f))
        assertEquals(Int.MAX_VALUE, NumberRounding.roundToInt(1e12))
        assertEquals(Int.MIN_VALUE, NumberRounding.roundToInt(-1e12))
        assertEquals(-1, NumberRounding.getSign(-9L))
        assertEquals(0, NumberRounding.getSign(0L))
        val nan = runCatching { NumberRounding.roundToLong(Double.NaN) }.exceptionOrNull()
        assertEquals("Cannot round NaN value.", nan?.message)
    }

    private val changes = mutableListOf<String>()

    // Refuses negative values and records each accepted change.
    private var points: Int by object : ObservableProperty<Int>(10) {
        override fun beforeChange(property: KProperty<*>, oldValue: Int, newValue: Int) = newValue >= 0
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            changes += "${property.name}:$oldValue->$newValue"
        }
    }

    @Test
    fun observableVetoesAndCallsBack() {
        // Setting -1 is vetoed by beforeChange, so points stays 15 and afterChange ran only for
        // the change from 10 to 15.
        points = 15
        points = -1
        assertEquals(15, points)
        assertEquals(listOf("points:10->15"), changes)
    }
}
