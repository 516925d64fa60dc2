/*
 * Adds offsets around each list child from one pixel amount fixed at construction.
 */
package com.fentavio.appsprize.util.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Vertical space between list items, and above the first. */
internal class SpacingItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    /**
     * With spacePx 8 the first item gets 8 above and 8 below, and every later item only 8 below.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = spacePx
        outRect.bottom = spacePx
    }
}
