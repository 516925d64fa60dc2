/*
 * Shows banner ads in a WebView, taking HTML from AdBuffer, putting the URL-encoded placement into
 * it and sizing the view to the ad's height. loadAd starts a countdown whose finish calls loadAd
 * again, so ads rotate until detach. bannerViewNotVisible gates loading, and the static AdSettings
 * flags tie this view to other ad code. Saved state carries the HTML, height and remaining time
 * across view recreation.
 */
package com.zalrotix.android.sdk.bannerview

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import app.ads.AdBuffer
import app.ads.AdUtils
import app.ads.ResettableCountDown
import com.zalrotix.android.sdk.R
import com.zalrotix.android.sdk.enums.AdType
import com.zalrotix.android.sdk.enums.Orientation
import app.model.AdContent
import settings.AdSettings
import listeners.BannerLoadListener
import listeners.BannerViewInternalListener

class BannerView : LinearLayout {

  private val tag = "BannerView"
  private var eventListener: BannerLoadListener? = null
  private var timer: ResettableCountDown? = null
  private var bannerHeight = 0
  private var placement = ""
  private var bannerViewNotVisible = true
  private var adHtml = ""
  /**
   * -11 means no remaining time was saved; startTimer resumes only from any other value.
   */
  private var savedRemaining: Long = -11
  private var webView: WebView? = null

  companion object {
    /**
     * Held in the companion, so every BannerView shares it; loadAd resets it to the default before
     * each load.
     */
    private var sharedDelay: Long = AdSettings.defaultDelay
  }

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  )

  init {
    inflate(getContext(), R.layout.layout_bannerview, this)
    visibility = GONE
    if (!isInEditMode) {
      webView = findViewById(R.id.bannerViewInternal)
      webView?.apply {
        settings.javaScriptEnabled = true
        setScrollContainer(false)
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        // Returning true consumes move events, so drags never reach the WebView and it cannot
        // scroll, while taps still pass through.
        setOnTouchListener { view, event -> isMoveEvent(view, event) }
      }
    }
  }

  /**
   * Cancels the countdown only if it is running, then marks it idle so a repeated call skips the
   * cancel.
   */
  private fun pauseTimer() {
    if (timer != null) {
      if (!timer!!.idle) {
        timer!!.countDownTimer.cancel()
      }
      timer!!.idle = true
    }
  }

  /**
   * Runs only while the banner is marked not visible. With a buffered ad it posts showAd and
   * restarts the countdown. With none it stops the timer and reports failure, but only for
   * non-rotation loads. A rotation load that finds nothing buffered falls through to startTimer,
   * so it tries again after another delay.
   */
  private fun loadAd(isFromRotation: Boolean) {
    try {
      if (bannerViewNotVisible) {
        Companion.sharedDelay = AdSettings.defaultDelay
        if (timer != null) stopTimer()
        if (hasAd()) {
          val orientation = AdUtils.helper.getOrientation()
          val adDetails =
            AdBuffer().pollBuffered(orientation, AdType.BANNER)
          adHtml = adDetails?.html ?: ""
          if (adDetails != null) {
            // Passing false makes the match case-sensitive, so only the exact token is replaced.
            val placedHtml = adHtml.replace(
              "%PLACEMENT%",
              AdUtils.helper.urlEncode(
                placement
              ).toString(),
              false
            )
            // view.post runs showAd on the UI thread, which it needs because it touches the
            // WebView and the layout params.
            post {
              showAd(
                placedHtml,
                adDetails,
                isFromRotation
              )
            }
          } else {
            stopTimer()
            if (!isFromRotation) Handler(Looper.getMainLooper()).post {
              notifyNoAd()
            }
            return
          }
        } else {
          if (!isFromRotation) {
            Handler(Looper.getMainLooper()).post { notifyNotAvailable() }
            return
          }
        }
        startTimer()
      }
    } catch (e: Exception) {
      stopTimer()
      if (!isFromRotation) Handler(Looper.getMainLooper()).post { notifyError() }
      bannerViewNotVisible = true
    }
  }

  private fun showAd(html: String, adDetails: AdContent, isFromRotation: Boolean) {
    webView?.loadDataWithBaseURL(
      "https://www.sdkhost.example",
      html,
      "text/html",
      "utf-8",
      null
    )
    // The spec height is scaled by density into pixels; density 2.0 and height 50 give 100 px. The
    // value is kept for restore and for updateViewLayout.
    bannerHeight = (resources.displayMetrics.density * adDetails.spec.height).toInt()
    val layoutParams = layoutParams
    layoutParams.height = (resources.displayMetrics.density * adDetails.spec.height).toInt()
    setLayoutParams(layoutParams)
    visibility = VISIBLE
    bannerViewNotVisible = false
    AdSettings.bannerShowing = true
    if (!isFromRotation) eventListener?.onLoaded(adDetails.spec.height)
  }

  /**
   * Creates a new countdown of sharedDelay on each call. When it finishes, it marks the banner not
   * visible, which unlocks loadAd, and then loads the next ad unless AdSettings.adInProgress is
   * set. In that case no new countdown is started.
   */
  private fun startTimer(isFromStateChange: Boolean = false) {
    timer = object : ResettableCountDown(Companion.sharedDelay) {
      override fun onCountDownFinish() {
        setBannerViewNotVisible(true)
        if (AdSettings.adInProgress)
          return

        loadAd(true)
      }

      override fun onCountDownTick(millisUntilFinished: Long) {
      }
    }
    timer?.apply {
      // This is true only when called from restoreAdContent; the saved remaining time then
      // replaces the full delay.
      if (isFromStateChange && savedRemaining != (-11).toLong()) {
        remainingMillis = savedRemaining
      }
      start()
    }
  }

  fun hasAd(): Boolean {
    val orientation: Orientation
    // Uses the system configuration, not this view's context. The method returns true when at
    // least one banner is buffered for that orientation.
    orientation =
      if (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) Orientation.PORTRAIT else Orientation.LANDSCAPE
    AdBuffer().countBuffered(
      orientation,
      AdType.BANNER
    )
    return AdBuffer().countBuffered(
      orientation,
      AdType.BANNER
    ) > 0
  }

  fun reloadAd() {
    // Skipped while the shared flag says a banner is showing; clears the placement before loading.
    if (!AdSettings.bannerShowing) {
      placement = ""
      loadAd(false)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
  }

  override fun onDetachedFromWindow() {
    // Resets the flags so a reattached view can load again, and stops the countdown so rotation
    // does not continue off-window.
    bannerViewNotVisible = true
    visibility = GONE
    stopTimer()
    AdSettings.bannerShowing = false
    super.onDetachedFromWindow()
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    if (state is SavedState) {
      val ss: SavedState = state
      super.onRestoreInstanceState(ss.superState)
      // Saved as the strings TRUE and FALSE; only FALSE, meaning an ad was showing, triggers
      // restoreAd.
      bannerViewNotVisible = ss.notVisibleState!! == "TRUE"
      adHtml = ss.html!!
      savedRemaining = ss.timerRemaining
      bannerHeight = ss.height
      if (!bannerViewNotVisible) restoreAd()
    } else {
      super.onRestoreInstanceState(state)
    }
  }

  private fun restoreAd() {
    post { restoreAdContent() }
  }

  /**
   * Reloads the saved HTML with the current placement, reapplies the saved pixel height and
   * resumes the countdown from the saved remaining time.
   */
  private fun restoreAdContent() {
    if (adHtml.isNotEmpty()) {
      val connectionUrl = "https://www.sdkhost.example"
      webView?.loadDataWithBaseURL(
        connectionUrl,
        adHtml.replace(
          "%PLACEMENT%",
          AdUtils.helper.urlEncode(placement).toString(),
          false
        ),
        "text/html",
        "utf-8",
        null
      )
      val params = layoutParams
      params.width = ViewGroup.LayoutParams.MATCH_PARENT
      params.height = bannerHeight
      layoutParams = params
      visibility = VISIBLE
      startTimer(true)
    }
  }

  override fun onSaveInstanceState(): Parcelable? {
    val superState = super.onSaveInstanceState()
    val ss = SavedState(superState)
    ss.notVisibleState = if (bannerViewNotVisible) "TRUE" else "FALSE"
    ss.html = adHtml
    ss.height = bannerHeight
    ss.timerRemaining = if (timer != null) timer!!.remainingMillis else -11
    return ss
  }

  internal class SavedState : View.BaseSavedState {
    var notVisibleState: String? = null
    var html: String? = null
    var timerRemaining: Long = -11
    var height = 0

    constructor(`in`: Parcel) : super(`in`) {
      notVisibleState = `in`.readString()
      html = `in`.readString()
      timerRemaining = `in`.readLong()
      height = `in`.readInt()
    }

    constructor(parcelable: Parcelable?) : super(parcelable)

    /**
     * Fields must be written in the same order that the Parcel constructor reads them, or the
     * restored values shift.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
      out.apply {
        super.writeToParcel(this, flags)
        writeString(notVisibleState)
        writeString(html)
        writeLong(timerRemaining)
        writeInt(height)
      }
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
        override fun createFromParcel(parcel: Parcel): SavedState {
          return SavedState(parcel)
        }

        override fun newArray(size: Int): Array<SavedState?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  private fun isMoveEvent(view: View, event: MotionEvent): Boolean {
    return event.action == MotionEvent.ACTION_MOVE
  }

  private fun notifyNoAd() {
    eventListener?.onLoadFailed()
  }

  private fun notifyNotAvailable() {
    eventListener?.onLoadFailed()
  }

  private fun notifyError() {
    eventListener?.onLoadFailed()
  }

  private fun stopTimer() {
    timer?.stop()
  }

  /**
   * Resumes the countdown only while an ad is showing; any other visibility pauses it, so hidden
   * banners do not rotate.
   */
  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    if (visibility == VISIBLE) {
      if (!bannerViewNotVisible) timer?.start()
    } else
      pauseTimer()

    super.onVisibilityChanged(changedView, visibility)
  }

  internal fun setBannerViewNotVisible(bannerViewNotVisible: Boolean) {
    this.bannerViewNotVisible = bannerViewNotVisible
  }

  fun setEventListener(bannerViewListener: BannerLoadListener?) {
    eventListener = bannerViewListener
  }

  internal fun setInternalEventListener(bannerViewInternalListener: BannerViewInternalListener) {
  }

  override fun updateViewLayout(
    view: View,
    params: ViewGroup.LayoutParams,
  ) {
    // Forces every child update to the banner's pixel height, overriding the height the caller
    // passed.
    params.height = bannerHeight
    super.updateViewLayout(view, params)
  }
}
