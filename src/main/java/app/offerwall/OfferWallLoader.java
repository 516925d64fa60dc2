/*
 * Prepares an offer-wall page URL for one account, app and user, then opens it in a
 * WebViewActivity. The constructor starts an AsyncTask that fetches the advertising ID off the
 * main thread and calls buildUrl, which stores the URL and ids and then sets initialized. open()
 * launches the activity with those values only after that flag is set. Before then it loads the
 * base address into the loader's own WebView and logs an error.
 */
package app.offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lorlanix.adjump.WebViewActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OfferWallLoader {
    /**
     * Taken from a system property when set, otherwise a fixed default; buildUrl puts it in front
     * of every query.
     */
    private final String baseUrl = System.getProperty("adjump.offerwall.url", "https://offerwall.adjump.io");
    private String url;
    private String appId;
    private String userId;
    private String gaId;
    private volatile Boolean initialized = false;
    private WebView webView;
    private Context context;
    /**
     * Runs the advertising-ID lookup in doInBackground, where buildUrl also sets the loader's
     * fields, then sets url again on the main thread in onPostExecute.
     */
    private class AdvertisingIdFetchTask extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final String accountId;
        private final String appId;
        private final String userId;

        AdvertisingIdFetchTask(Context context, String accountId, String appId, String userId) {
            this.context = context;
            this.accountId = accountId;
            this.appId = appId;
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String adId = null;
                if (adInfo != null) {
                    adId = adInfo.getId();
                }
                return buildUrl(adId, accountId, appId, userId);
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                e.printStackTrace();
                return buildUrl(null, accountId, appId, userId);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            url = result;
        }
    }

    private String buildUrl(String gaId, String accountId, String appId, String userId) {
        StringBuilder url = new StringBuilder(baseUrl);
        // Example: gaId null, accountId "a", appId "" and userId "u" give
        // base?accountId=a&userId=u once the trailing '&' is dropped. With every value missing,
        // the result ends in '?' and is left that way.
        url.append("?");

        try {
            if (gaId != null) {
                url.append("gaid=");
                // Each value is URL-encoded as UTF-8. Empty strings are skipped for the three ids,
                // but a non-null empty gaId still adds "gaid=".
                url.append(URLEncoder.encode(gaId, "UTF-8"));
                url.append("&");
            }
            if (accountId != null && !accountId.isEmpty()) {
                url.append("accountId=");
                url.append(URLEncoder.encode(accountId, "UTF-8"));
                url.append("&");
            }
            if (appId != null && !appId.isEmpty()) {
                url.append("appId=");
                url.append(URLEncoder.encode(appId, "UTF-8"));
                url.append("&");
            }
            if (userId != null && !userId.isEmpty()) {
                url.append("userId=");
                url.append(URLEncoder.encode(userId, "UTF-8"));
                url.append("&");
            }
            // Remove trailing '&' if exists
            if (url.charAt(url.length() - 1) == '&') {
                url.setLength(url.length() - 1);
            }
            // This runs on the background thread: the fields are set before the volatile flag, so
            // open() sees them once it sees initialized.
            this.url = url.toString();
            this.appId = appId;
            this.userId = userId;
            this.gaId = gaId;
            this.initialized = true;
            return url.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On this path neither the fields nor the initialized flag is set, so open() keeps
            // taking the not-initialized branch.
            return baseUrl; // Fallback to base URL in case of an exception
        }
    }

    public OfferWallLoader(Context context, String accountId, String appId, String userId) {
        this.context = context;
        webView = new WebView(context);
        // Constructed only for its side effect of storing the context in AppContextHolder's static
        // field.
        new AppContextHolder(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        new AdvertisingIdFetchTask(context, accountId, appId, userId).execute();
    }

    public void open(Context context) {
        if (initialized) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);

            intent.putExtra("appId", appId);
            intent.putExtra("userId", userId);
            intent.putExtra("gaId", gaId);

            context.startActivity(intent);
        } else {
            webView.loadUrl(baseUrl);
            // Log error message with tag "adjump"
            Log.e("adjump", "Adjump is not initialized.");
        }
    }

    public boolean isInitialized() {
        return initialized;
    }
}
