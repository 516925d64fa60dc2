/*
 * Shows the toast layout and exposes tipsText so callers can set the message after construction.
 */
package youmi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.youmi.overseas.android.R;

public class ToastDialog extends Dialog {

    public TextView tipsText;

    public ToastDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        bindViews();
    }

    public final void bindViews() {
        // The layout is set inside bindViews just before the lookup, so txt_tips is found.
        setContentView(R.layout.dialog_youmi_toast);
        tipsText = findViewById(R.id.txt_tips);
    }

}
