/*
 * A single bottom tab with an icon shown as a view background, a title and an active bar.
 * setStatus tints whatever drawable is the icon's background, which setContent installs.
 */
package com.fentavio.appsprize.ui.navigation

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.fentavio.appsprize.R
import com.fentavio.appsprize.databinding.BottomNavigationItemBinding

/** Bottom navigation tab */
internal class BottomNavigationItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before init, whose addView makes the first read and so inflates the layout during
     * construction.
     */
    private val binding: BottomNavigationItemBinding by lazy {
        BottomNavigationItemBinding.inflate(LayoutInflater.from(context))
    }

    init {
        addView(binding.root)
    }

    /** Sets the tab content */
    fun setContent(drawable: Drawable, text: String) {
        // The icon is set as a background, not an image, and this is the drawable setStatus tints.
        binding.aptIconView.background = drawable
        binding.aptTitleView.text = text
    }

    /** Sets the tab state */
    internal fun setStatus(isActive: Boolean) {
        // Icon tint and title share one color per state; apart from the color, only the bar
        // differs, and GONE also frees its layout space.
        if (isActive) {
            val color = resources.getColor(R.color.apt_nav_active_color, context.theme)
            binding.aptActiveBarView.visibility = VISIBLE
            DrawableCompat.setTint(binding.aptIconView.background, color)
            binding.aptTitleView.setTextColor(color)
        } else {
            val color = resources.getColor(R.color.apt_nav_inactive_color, context.theme)
            binding.aptActiveBarView.visibility = GONE
            DrawableCompat.setTint(binding.aptIconView.background, color)
            binding.aptTitleView.setTextColor(color)
        }
    }
}
