/*
 * Hosts two bottom tabs, games and offers, inflated from a binding and added in init. A tab click
 * marks that tab active and the other inactive through setStatus, then runs the matching optional
 * callback. selectOffers goes through the same click path.
 */
package com.fentavio.appsprize.ui.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import com.fentavio.appsprize.databinding.BottomNavigationBinding

internal class BottomNavigationContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Custom click listeners for tabs */
    internal var onOffersViewClick: (() -> Unit)? = null
    /**
     * Read at click time, so it can be set after construction; null means a click only changes
     * which tab is highlighted.
     */
    internal var onGamesViewClick: (() -> Unit)? = null

    /**
     * Declared before init so the delegate exists when init first reads it; that first read
     * inflates the layout during construction.
     */
    private val binding: BottomNavigationBinding by lazy {
        BottomNavigationBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Neither tab gets setStatus here, so this code highlights no tab until a click or
     * selectOffers.
     */
    init {
        addView(binding.root)
        // Set Default icons, titles and actions
        AppCompatResources.getDrawable(context, com.fentavio.appsprize.R.drawable.apt_games_icon)?.let {
            binding.aptGamesItem.setContent(it, context.getString(com.fentavio.appsprize.R.string.apt_nav_apps))
        }
        AppCompatResources.getDrawable(context, com.fentavio.appsprize.R.drawable.apt_offers_icon)?.let {
            binding.aptOffersItem.setContent(it, context.getString(com.fentavio.appsprize.R.string.apt_nav_offers))
        }
        binding.aptGamesItem.setOnClickListener(::onGamesTabClick)
        binding.aptOffersItem.setOnClickListener(::onOffersTabClick)
    }

    /** Called when the games tab is clicked */
    private fun onGamesTabClick(view: View) {
        // Both states are set before the callback, so the callback already sees the new selection.
        binding.aptGamesItem.setStatus(true)
        binding.aptOffersItem.setStatus(false)
        onGamesViewClick?.invoke()
    }

    /** Called when the offers tab is clicked */
    private fun onOffersTabClick(view: View) {
        binding.aptGamesItem.setStatus(false)
        binding.aptOffersItem.setStatus(true)
        onOffersViewClick?.invoke()
    }

    /**
     * callOnClick runs onOffersTabClick, so this also highlights offers and fires
     * onOffersViewClick.
     */
    fun selectOffers() {
        binding.aptOffersItem.callOnClick()
    }
}
