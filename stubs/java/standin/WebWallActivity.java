package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Helper of the stand-ins (no SDK of its own): the plain WebView screen that the offer-wall and
 * survey stand-ins (Pollfish, CPX Research, ayeT, adjoe, the sdkone wall, the offertoro wall, and
 * BitLabs through its WebActivity) open where their SDK would show its wall. It loads the URL it
 * is given; without one it shows a local page naming the wall and the user it was opened for, so
 * no wall service is reached from here.
 */
public class WebWallActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_USER = "user";

    /** Run once when the wall last opened through open() is closed. */
    private static Runnable onClosed;

    public static Intent intent(Context context, String title, String user) {
        Intent intent = new Intent(context, WebWallActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_USER, user);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Starts the wall screen. onShown (may be null) is posted on the main looper once the start is
     * asked for; onClosed (may be null) runs when that screen finishes.
     */
    public static void open(Context context, String title, String user, Runnable onShown, Runnable onClosed) {
        WebWallActivity.onClosed = onClosed;
        context.startActivity(intent(context, title, user));
        if (onShown != null) {
            new Handler(Looper.getMainLooper()).post(onShown);
        }
    }

    /** The page to load, or null for the local page. */
    protected String url() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = url();
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        } else {
            String html = "<h3>" + TextUtils.htmlEncode(String.valueOf(title)) + "</h3><p>No offers for user "
                    + TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra(EXTRA_USER))) + ".</p>";
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && onClosed != null) {
            Runnable closed = onClosed;
            onClosed = null;
            closed.run();
        }
    }
}
