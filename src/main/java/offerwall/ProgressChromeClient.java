/*
 * Mirrors WebView load progress on the activity's progress bar: hidden once progress reaches 100,
 * otherwise shown and set to the new value.
 */
package offerwall;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.youmi.overseas.android.base.YoumiWebActivity;

public class ProgressChromeClient extends WebChromeClient {

    public final YoumiWebActivity activity;

    public ProgressChromeClient(YoumiWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            // The animated setProgress overload exists only from API 24 (N); on older devices the
            // bar jumps straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity.progressBar.setProgress(newProgress, true);
            } else {
                activity.progressBar.setProgress(newProgress);
            }
        }
    }
}
