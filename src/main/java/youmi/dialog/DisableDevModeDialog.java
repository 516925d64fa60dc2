/*
 * Asks the user to turn off developer options. Confirming dismisses the dialog and tries to open
 * the system developer settings screen; if that launch throws, a long toast is shown instead. Each
 * onStart sets the width to 80% of the display.
 */
package youmi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import net.youmi.overseas.android.R;

public class DisableDevModeDialog extends Dialog {

    public Context context;

    public DisableDevModeDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        this.context = context;
        setContentView(R.layout.dialog_youmi_disable_dev_mode);
        View confirmBtn = findViewById(R.id.tv_confirm);
        confirmBtn.setOnClickListener(v -> {
            dismiss();
            try {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                // startActivity throws when no activity handles the action, and the catch below
                // turns that into the toast.
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, R.string.youmi_block_dev_mode, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(p);
    }

}
