/*
 * Groups the survey wall's callback types with a helper that pulls hex colours of six or eight
 * digits out of CSS text.
 */
package unnamed

import android.graphics.Color

/**
 * Types the survey wall's manager hands out: its callback, its response listener and its colour
 * parsing.
 */
object SurveyWall {

    interface Callback

    fun interface ResponseListener<T> {
        fun onResponse(response: T?)
    }

    object ColorUtils {
        private val HEX = Regex("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")

        /** The first two colours named in a CSS colour or gradient; a single colour is used twice. */
        fun toColorArray(css: String): IntArray {
            // Color.parseColor reads an eight-digit match with alpha first; with no match the
            // result is two zeros, i.e. transparent.
            val colors = HEX.findAll(css).map { Color.parseColor(it.value) }.toList()
            return when {
                colors.isEmpty() -> intArrayOf(0, 0)
                colors.size == 1 -> intArrayOf(colors[0], colors[0])
                else -> intArrayOf(colors[0], colors[1])
            }
        }
    }
}
