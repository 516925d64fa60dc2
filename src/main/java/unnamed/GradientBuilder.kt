/*
 * Builds a rounded GradientDrawable background with the given orientation and corner radius from a
 * list of colours.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

internal object GradientBuilder {

    /** A rounded background: a gradient of two or more colours, a flat fill of one, clear for none. */
    fun build(colors: List<Int>, orientation: GradientDrawable.Orientation, cornerRadiusPx: Int): Drawable =
        GradientDrawable().apply {
            this.orientation = orientation
            // Orientation only matters for two or more colours; setColor gives a solid fill and
            // replaces any gradient.
            when (colors.size) {
                0 -> setColor(android.graphics.Color.TRANSPARENT)
                1 -> setColor(colors[0])
                else -> this.colors = colors.toIntArray()
            }
            cornerRadius = cornerRadiusPx.toFloat()
        }
}
