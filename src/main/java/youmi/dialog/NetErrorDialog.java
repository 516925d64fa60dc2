/*
 * Shows the network-error layout and exposes its tips text view so callers can set the message
 * after construction.
 */
package youmi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.youmi.overseas.android.R;

public class NetErrorDialog extends Dialog {

    public TextView tipsText;
    public Context context;

    public NetErrorDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        this.context = context;
        setContentView(R.layout.dialog_youmi_net_err);
        // Must follow setContentView; before it, the lookup cannot find txt_tips.
        bindViews();
    }

    public final void bindViews() {
        tipsText = findViewById(R.id.txt_tips);
    }

}
