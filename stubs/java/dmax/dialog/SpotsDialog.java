package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the SpotsDialog library (not served): a loading dialog, built through its Builder,
 * showing a spinning progress indicator and "Loading..." in the theme given.
 */
public class SpotsDialog extends AlertDialog {
    private SpotsDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        setCancelable(cancelable);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        // A plain spinning ProgressBar stands where the SpotsDialog library animates its row of
        // dots.
        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        // The text is fixed here, while the library's Builder lets callers set the message.
        message.setText("Loading...");
        message.setPadding(padding, 0, 0, 0);
        content.addView(message);
        setView(content);
    }

    public static class Builder {
        private Context context;
        private int theme;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, theme, cancelable);
        }
    }
}
