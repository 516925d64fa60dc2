/*
 * Sets up shared app state once the process starts. onCreate initializes the ad, offer-wall and
 * crash-screen libraries, then publishes the singleton, the application context and a preferences
 * store named after the app. Other code reaches these through getInstance, getAppContext and the
 * request queue, which is built on first use and then reused. fetchCountryCode reads a cached
 * country from those preferences and, while none is cached, queues a lookup whose response fills
 * the cache for later calls.
 */
package com.lorlelix.skweb.Utlis;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalrotix.android.sdk.enums.AdType;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorlelix.skweb.R;

import adsdk.ErrorListenerHolder;

import app.prefs.PrefsStore;
import app.prefs.SharedPrefsStore;

import network.RequestQueueProvider;

import io.adjoe.sdk.Adjoe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.youmi.overseas.android.YoumiOffersWallSdk;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResultCallback;

public class APP extends Application implements ResultCallback {

    private static APP instance;
    private RequestQueue requestQueue;

    PrefsStore prefs;

    private static Context appContext;

    /**
     * Only ever switches the window to right-to-left; for any other resource value the layout
     * direction is left untouched.
     */
    public static void applyRtlLayout(Window w, AppCompatActivity a) {
        // string resource holding "true" for right-to-left layouts
        if (a.getResources().getString(2132018206).equals("true")) {
            w.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Returns null until onCreate has run, because instance is assigned at its end.
     */
    public static synchronized APP getInstance() {
        return instance;
    }


    /**
     * A null installer name, which the package manager reports when none is recorded, gives false.
     */
    public static boolean isInstalledFromStore(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(
                Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // The package name of the app that has installed your app
        final String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        // true if your app has been installed by one of the listed installers
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded by the startup code.
        MultiDex.install(this);

    }

    public <T> void addToRequestQueue(Request<T> request) {
        // All requests share one tag, so a cancelAll with that tag would drop them together.
        request.setTag("ContentValues");
        getRequestQueue().add(request);
    }
    Boolean isReady = false;

    public String fetchCountryCode(){
        // Needs prefs, which exists only after onCreate. The first call returns the default "IN"
        // at once; the queued lookup fills the cache asynchronously, so only later calls see the
        // real code.
        if (prefs.get("gotCountry", false))
            return prefs.get("countryCode", "IN");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, System.getProperty("skweb.ipapi.url", "https://pro.ip-api.com/json?key=YOUR_IP_API_KEY"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A missing key makes getString throw before gotCountry, which is written
                    // last, so a partial response leaves the cache unmarked and the next call asks
                    // again; network errors are ignored.
                    prefs.put("city", response.getString("city"));
                    prefs.put("country", response.getString("country"));
                    prefs.put("ip", response.getString("query"));
                    prefs.put("countryCode", response.getString("countryCode"));
                    prefs.put("gotCountry", true);

                }
                catch (JSONException e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        APP.getInstance().addToRequestQueue(jsonObjectRequest);
        return prefs.get("countryCode", "IN");
    }

    /**
     * Each character is drawn from the 36 digits and lowercase letters. A length of 0 gives an
     * empty string, and a negative length makes the StringBuilder throw.
     */
    public static String generateRandomString(int length) {
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder(length);
        String characters =
                "0123456789" + "qwertyuiopasdfghjklzxcvbnm";
        int charactersLength = characters.length();
        for (int i = 0; i < length; i++)
            stringBuilder.append(characters.charAt(random.nextInt(charactersLength)));
        return stringBuilder.toString();
    }
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = RequestQueueProvider.getQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Adjoe.isAdjoeProcess();
        ErrorListenerHolder.setListener(APP.this);
        ErrorListenerHolder.init(this, "YOUR_ZALROTIX_APP_KEY", new AdType[]{AdType.BANNER, AdType.INTERSTITIAL}, false);
        YoumiOffersWallSdk.getInstance().init(this, "YOUR_YOUMI_APP_ID");
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .apply();
        // These three are assigned only after the library setup above, so code that runs during
        // that setup sees them as null.
        APP.appContext = getApplicationContext();
        APP.instance = this;
        prefs = new SharedPrefsStore(this, getString(R.string.app_name));
    }

    public static Context getAppContext() {
        return APP.appContext;
    }

    @Override
    public void onSuccess() {
        Log.d("App_Banner", "Success");
    }

    @Override
    public void onError(String reason) {
        Log.d("App_Banner", "failed " + reason);
    }
}
