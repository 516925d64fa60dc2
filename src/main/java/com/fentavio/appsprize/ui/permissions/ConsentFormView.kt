/*
 * Shows consent text from an HTML string resource with tappable links, plus accept and decline
 * buttons that report true or false through onComplete. The binding is lazy but is first read in
 * init, so the layout is inflated during construction.
 */
package com.fentavio.appsprize.ui.permissions

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import com.fentavio.appsprize.R
import com.fentavio.appsprize.databinding.ConsentFormBinding

class ConsentFormView(context: Context): FrameLayout(context) {
  private val bindingLazy = lazy { ConsentFormBinding.inflate(LayoutInflater.from(context)) }
  private val binding: ConsentFormBinding by bindingLazy

  init {
    addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

    // Compact mode separates block elements with single line breaks. The LinkMovementMethod set
    // next is what makes links in the text respond to taps.
    binding.textViewConsentText.text = HtmlCompat.fromHtml(
      context.resources.getString(R.string.apt_consent_form),
      HtmlCompat.FROM_HTML_MODE_COMPACT
    )
    binding.textViewConsentText.movementMethod = LinkMovementMethod.getInstance()

    binding.acceptBtn.setOnClickListener {
      onAcceptClicked(it)
    }

    binding.declineBtn.setOnClickListener {
      onDeclineClicked(it)
    }
  }

  /**
   * The listeners read this only at click time, so it can be set after construction; while it is
   * null, both buttons do nothing.
   */
  internal var onComplete: ((accepted: Boolean) -> Unit)? = null

  fun onAcceptClicked(v: View) {
    onComplete?.invoke(true)
  }

  fun onDeclineClicked(v: View) {
    onComplete?.invoke(false)
  }
}
