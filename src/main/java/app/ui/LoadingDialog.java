/*
 * Wraps an AlertDialog whose content is an inflated layout. show and dismiss act only when the
 * dialog is not already in the requested state, so repeated calls do nothing.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

public class LoadingDialog {

    private AlertDialog dialog;

    public LoadingDialog(Activity activity, boolean isCancelable) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(2131558439, null);
        dialogBuilder.setView(dialogView);

        dialog = dialogBuilder.create();
        // A transparent window background leaves only the inflated view visible, without the
        // window's default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(isCancelable);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
