/*
 * Wraps an inflated layout with one access button, forwarding its taps to the replaceable
 * onAccessButtonClicked callback and letting the owner hide or show the view.
 */
package com.fentavio.appsprize.ui.permissions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.fentavio.appsprize.databinding.UsageStatsPermissionBinding

internal class UsageStatsPermissionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  private val bindingLazy = lazy { UsageStatsPermissionBinding.inflate(LayoutInflater.from(context)) }
  private val binding: UsageStatsPermissionBinding by bindingLazy

  init {
    addView(binding.root)
    binding.accessBtn.setOnClickListener {
      onAccessButtonTapped(it)
    }
  }

  /**
   * Defaults to a no-op, so taps before a caller assigns it are ignored.
   */
  internal var onAccessButtonClicked: () -> Unit = { }

  private fun onAccessButtonTapped(v: View) {
    onAccessButtonClicked()
  }

  fun hide() {
    // INVISIBLE keeps the view's layout space, unlike GONE.
    visibility = INVISIBLE
  }

  fun show() {
    visibility = VISIBLE
  }
}
