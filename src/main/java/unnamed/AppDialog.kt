/*
 * Shows one content view in a Dialog without a title and lets the owner intercept back presses
 * through an optional handler.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window

/**
 * A plain dialog showing one view. The back-press handler answers whether the usual back
 * behaviour (cancelling the dialog) goes on.
 */
internal class AppDialog(activity: Activity, contentView: View) : Dialog(activity) {

    private var onBackPressed: (() -> Boolean)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView)
    }

    fun setOnBackPressed(handler: () -> Boolean) {
        onBackPressed = handler
    }

    @Deprecated("Dialog.onBackPressed")
    override fun onBackPressed() {
        // With no handler, or one that returns true, super cancels the dialog; only false keeps it
        // open.
        if (onBackPressed?.invoke() != false) super.onBackPressed()
    }
}
