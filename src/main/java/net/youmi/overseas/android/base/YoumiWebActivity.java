/*
 * Screen that shows a URL in a WebView under a title bar, or hands store and app links to another
 * app. start puts "url" and "title" into the intent. initView configures the WebView and its
 * clients, then initData reads those extras and either loads the page or opens the link. The
 * pause, resume and destroy overrides keep the WebView in step with the activity, and Back walks
 * the WebView history before closing.
 */
package net.youmi.overseas.android.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.youmi.overseas.android.R;

import link.AppLinkUtils;

import offerwall.ProgressChromeClient;
import offerwall.UrlWebViewClient;

/**
 * Relies on YoumiBaseActivity to call initView and then initData. initData uses webView and
 * titleView, which initView assigns.
 */
public class YoumiWebActivity extends YoumiBaseActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public TextView titleView;
    public String currentUrl;

    /**
     * The extra keys "url" and "title" must match the ones initData reads.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, YoumiWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setupStatusBar(1);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Pages get JavaScript, DOM storage and database storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A wide viewport plus overview mode lays the page out at its declared width, then scales
        // it to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Compatibility mode lets an https page load some http subresources, such as images.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new UrlWebViewClient(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youmi_web;
    }

    @Override
    public void initData() {
        // The "url" extra must be present, because startsWith is called on it directly.
        currentUrl = getIntent().getStringExtra("url");

        // Store and app links are handed to other apps instead of the WebView
        if (currentUrl.startsWith("market://details?") ||
                currentUrl.startsWith("https://play.google.com/store/apps/details?") ||
                currentUrl.startsWith("android-app://") ||
                currentUrl.startsWith("intent://")) {
            // The activity closes only when openLink reports success. Otherwise it stays open with
            // an empty WebView and the title set.
            if (AppLinkUtils.openLink(context, currentUrl)) {
                finish();
            }
        } else {
            webView.loadUrl(currentUrl);
        }

        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void onDestroy() {
        // Loading a blank page and clearing history stops the current content. The view is then
        // detached from its parent before destroy, and the field is set to null.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // pauseTimers pauses JavaScript timers in every WebView in the process, not just this one,
        // and resumeTimers in onResume restarts them.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onBackPressed() {
        boolean shouldFinish = true;
        // Back moves through the page history while any exists. The activity's own Back handling
        // runs only once there is no earlier page.
        if (webView.canGoBack()) {
            Log.d("youmiOffersWall", "WebView goBack()");
            shouldFinish = false;
            webView.goBack();
        }
        if (shouldFinish) {
            super.onBackPressed();
        }
    }
}
