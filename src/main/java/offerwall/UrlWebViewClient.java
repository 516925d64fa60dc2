/*
 * Routes links clicked inside the web page. Custom-scheme links go to an outside handler and store
 * or app links to the store, closing the activity when that succeeds. Everything else loads in the
 * same WebView, with links to an .apk file also passed to a downloader first.
 */
package offerwall;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.youmi.overseas.android.base.YoumiWebActivity;

import link.AppLinkUtils;
import util.ApiClient;

public class UrlWebViewClient extends WebViewClient {

    public final YoumiWebActivity activity;

    public UrlWebViewClient(YoumiWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Log.d("offersWall", "WebView onPageFinished: " + url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Log.d("offersWall", "WebView onPageStarted: " + url);


    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.d("offersWall", "WebView shouldOverrideUrlLoading: " + url);

        try {
            if (url.startsWith("demoapp://") || url.startsWith("demorewards://")) {

                // If the link cannot be opened outside, the default WebViewClient result is
                // returned and the activity stays open.
                if (!ApiClient.openInBrowser(activity.context, url)) {

                    return super.shouldOverrideUrlLoading(view, url);
                }

                activity.finish();

                return true;

                //直接跳转GP
            } else if (url.startsWith("market://details?")
                    || url.startsWith("https://play.google.com/store/apps/details?")
                    || url.startsWith("android-app://")
                    || url.startsWith("intent://")) {

                //单击地址跳转到GP失败时，执行父类的shouldOverrideUrlLoading方法
                if (!AppLinkUtils.openLink(activity.context, url)) {

                    return super.shouldOverrideUrlLoading(view, url);
                }

                activity.finish();

                return true;
            } else {

                String clickUrl = url;

                // The query is cut at the last '?' before the extension check, e.g.
                // a/b/app.APK?v=2 is tested as a/b/app.APK, which matches after lowercasing.
                if (clickUrl.contains("?")) {
                    clickUrl = url.substring(0, url.lastIndexOf("?"));
                }

                if (clickUrl.toLowerCase().endsWith(".apk")) {

                    boolean downloaded = false;

                    try {
                        downloaded = ApiClient.downloadApk(activity.context, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A successful download closes the activity, yet the URL is still passed to
                    // loadUrl below.
                    if (downloaded) {
                        activity.finish();
                    }
                }

                //普通html 页面加载
                activity.webView.loadUrl(url);

                return true;
            }
        } catch (Exception e) {
            // Any exception while routing reports the URL as handled, so the WebView does not load
            // it itself.
            return true;
        }

    }
}
