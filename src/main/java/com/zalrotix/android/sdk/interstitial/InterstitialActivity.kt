/*
 * Shows one full-screen interstitial ad in a WebView and reports each outcome to
 * AdSessionController. onCreate locks the current orientation, configures the WebView and its
 * "parent" script bridge, then passes the intent's "placement" extra to showAd. If the buffer has
 * an interstitial for the current orientation, showAd takes one and loads its HTML with
 * %PLACEMENT% filled in. Otherwise, or on an exception, it notifies the listener, ends the session
 * and finishes. Once an ad is shown, the page closes the activity by sending "close" through the
 * bridge.
 */
package com.zalrotix.android.sdk.interstitial

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import session.AdSessionController

import com.zalrotix.android.sdk.R
import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation

import app.ads.AdBuffer
import app.ads.AdUtils

import app.model.AdContent

/**
 * Covers deprecated APIs used below, such as onBackPressed and FLAG_FULLSCREEN.
 */
@Suppress("DEPRECATION")
class InterstitialActivity : Activity() {

    private lateinit var webView: WebView
    /**
     * Null when the intent has no "placement" extra, and toString then turns it into the text
     * "null".
     */
    private var placement: String? = ""

    private fun showAd(placementId: String) {
        try {
            if (!canShowAd()) {
                // Posted callbacks run only after this method returns, so they run after finish
                // has been called below.
                Handler(Looper.getMainLooper()).post { onNotAllowed() }
            } else {
                val orientation = AdUtils.helper.getOrientation()
                val adType = AdType.INTERSTITIAL
                val ad = AdBuffer().pollBuffered(orientation, adType)
                ad?.html?.replace("%PLACEMENT%", AdUtils.helper.urlEncode(placementId).toString())
                ArrayList<Orientation>().add(orientation)
                ArrayList<AdType>().add(adType)

                if (ad != null) {
                    // The activity stays open to show the ad
                    Handler(Looper.getMainLooper()).post { loadAdHtml(ad, placementId)}
                    return
                } else {
                    Handler(Looper.getMainLooper()).post { onNoAd() }
                }
            }

            // Reached when showing is not allowed or the poll returned no ad, so the session ends
            // and the activity closes at once.
            AdSessionController.endSession(true)
            finish()

        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post { onError() }
            AdSessionController.endSession(true)
            finish()
        }
    }
    /**
     * Reads the device-wide configuration rather than this activity's, and is true when at least
     * one interstitial is buffered for that orientation.
     */
    private fun canShowAd(): Boolean {
        val isPortrait = Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val orientation = if (isPortrait) Orientation.PORTRAIT else Orientation.LANDSCAPE
        val adType = AdType.INTERSTITIAL
        AdBuffer().countBuffered(orientation, adType)
        return AdBuffer().countBuffered(orientation, adType) > 0
    }

    /**
     * Because the back key does nothing, a shown ad is left through the page's close message.
     */
    override fun onBackPressed() {
        // Override to stop method being called
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the screen orientation to landscape if the device is in landscape mode,
        // otherwise set it to portrait.
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Sensor variants let the screen flip between both landscape directions, or both
            // portrait directions below, without changing between them.
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }

        super.onCreate(savedInstanceState)

        // Hide the ActionBar and enable fullscreen.
        actionBar?.hide()
        // Together with hiding the ActionBar, this lets the ad cover the whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_interstitial)

        // Retrieve the placement ID from the intent.
        placement = intent.getStringExtra("placement")

        // Fails with an exception if the layout has no WebView with this id.
        webView = findViewById<WebView>(R.id.webView)!!
        WebViewClient()

        // The ad HTML uses scripts to reach the bridge, so JavaScript must be on.
        webView.settings.javaScriptEnabled = true
        webView.isScrollContainer = false
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.addJavascriptInterface(object {

            // WebView calls bridge methods off the main thread, which is why dismissAd is posted
            // to the main looper. Any command other than "close" is ignored.
            @JavascriptInterface
            fun postMessage(stringCommand: String) {
                if(stringCommand == "close"){
                    Handler(Looper.getMainLooper()).post { dismissAd() }
                    AdSessionController.endSession(true)
                    finish()
                }
            }

            private fun dismissAd() {
                AdSessionController.notifyListener()
            }
        }, "parent")

        // Returning true for ACTION_MOVE consumes drags so the page cannot be scrolled, while taps
        // still reach it.
        webView.setOnTouchListener { view, event -> isMoveEvent(view, event) }
        showAd(placement.toString())
    }


    private fun isMoveEvent(view: View, event: MotionEvent): Boolean {
        return event.action == MotionEvent.ACTION_MOVE
    }

    // Utility: Loads ad HTML into the WebView
    private fun loadAdHtml(ad: AdContent, placementId: String) {
        // With a null base URL the page has no web origin of its own.
        webView.loadDataWithBaseURL(
            null,
            ad.html.replace("%PLACEMENT%", AdUtils.helper.urlEncode(placementId).toString()),
            "text/html",
            "utf-8",
            null
        )
        // Loading runs asynchronously, so the listener is told before the page has finished
        // rendering.
        AdSessionController.notifyListener()
    }

    /**
     * The no-ad, not-allowed and error outcomes all make the same notify call.
     */
    private fun onNoAd() {
        AdSessionController.notifyListener()
    }


    private fun onNotAllowed() {
        AdSessionController.notifyListener()
    }

    private fun onError() {
        AdSessionController.notifyListener()
    }
}
