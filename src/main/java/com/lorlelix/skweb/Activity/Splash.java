/*
 * Launch screen that decides which screen opens next. onCreate records the first launch, sends new
 * users to WelcomeActivity and users with no saved token and no Firebase user to Login, and
 * otherwise runs runSecurityChecks, but only when no device admin is a profile owner and a network
 * is connected. Those checks stop at the first problem they find; if none is found,
 * fetchAppSettings posts an encrypted request, puts the reply into SessionHolder and opens the
 * next screen or a dialog. The phone and token read in onCreate go into that request.
 * fetchAdvertisingId runs in the background at the end of every onCreate.
 */
package com.lorlelix.skweb.Activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.AppData;
import com.lorlelix.skweb.Utlis.Javaaescipher;
import com.lorlelix.skweb.Utlis.UserData;

import network.ApiRequest;
import network.RequestQueueProvider;
import network.RetryLater;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session.SessionHolder;
import app.prefs.SharedPrefsStore;
import security.SuspendChecker;
import ads.DeviceUtils;
import ads.ProxyStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    /**
     * Used only in onCreate, to see whether a Firebase user is signed in.
     */
    FirebaseAuth auth;
    /**
     * Saved phone from the "userdata" prefs. It is read in onCreate before any request is built,
     * and is empty when nothing is saved.
     */
    String phone;
    /**
     * Created in onCreate before runSecurityChecks can run. A true isSuspended result ends this
     * screen through the rooted dialog.
     */
    SuspendChecker hookChecker;
    /**
     * token comes from the same prefs as phone; an empty token together with no Firebase user
     * means Login. advertisingId is set on a background thread by fetchAdvertisingId and becomes
     * "" if the lookup throws.
     */
    String token,advertisingId;

    /**
     * Posts the app_settings request to the URL returned by Javaaescipher.decrypt(). The suspend
     * flag is read once per call from the "suspend" prefs (default "false") and sent as "sus", so
     * each retry reads it again.
     */
    private void fetchAppSettings() {
        String suspendStatus=new SharedPrefsStore(Splash.this,"suspend",MODE_PRIVATE).get("suspend","false");
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must hold an ANDROID_REWARDS_APP array. getString throws on any
                    // missing key, which ends in the "Server Down" dialog below.
                    JSONArray jsonArray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject slide = jsonArray.getJSONObject(i);

                        String packageName = slide.getString("package_name");
                        String appversion = slide.getString("app_version");
                        String name = slide.getString("name");
                        String email = slide.getString("email");
                        String phone = slide.getString("phone");
                        String pic = slide.getString("pic");
                        String points = slide.getString("points");
                        String referCode = slide.getString("refer_code");
                        String token = slide.getString("token");
                        String status = slide.getString("status");
                        String video = slide.getString("video");


                        String link = slide.getString("link");
                        String referText = slide.getString("refertext");
                        String shareText = slide.getString("sharetext");
                        String appDescription = slide.getString("app_description");
                        String vidDate = slide.getString("vid_date");

                        String adStatus = slide.getString("ad_status");
                        String aid = slide.getString("ad_id");
                        String aurl = slide.getString("ad_url");
                        String aimg = slide.getString("ad_img");
                        String aname = slide.getString("ad_title");
                        String atext = slide.getString("ad_des");
                        String abtn = slide.getString("ad_btn");
                        String reviewid = slide.getString("ad_review");
                        String coins = slide.getString("ad_coins");


                        String interstitialAd = slide.getString("interstitialAd");
                        String rewardedAd = slide.getString("rewardedAd");
                        String bannerAd = slide.getString("bannerAd");
                        String bonuslink = slide.getString("bonuslink");
                        String telegram = slide.getString("telegram");
                        String insta = slide.getString("insta");
                        String youtube = slide.getString("youtube");
                        String adsPoint = slide.getString("ads_point");
                        String hash = slide.getString("hash");
                        String msg = slide.getString("msg");
                        String spin = slide.getString("spin");
                        String tad = slide.getString("tad");
                        String task = slide.getString("task");
                        String slink = slide.getString("slink");
                        String pytm = slide.getString("pytm");
                        String info = slide.getString("info");
                        String adjoe = slide.getString("adjoe");
                        String ad = slide.getString("ad");
                        String backpress = slide.getString("backpress");
                        String quizlink = slide.getString("quizlink");
                        String backcount = slide.getString("backcount");
                        String campview = slide.getString("campview");
                        String ap_token = slide.getString("ap_token");
                        String ps_id = slide.getString("ps_id");
                        String scratchs = slide.getString("scratchs");
                        String checks = slide.getString("checks");
                        String done = slide.getString("chk_done");
                        String whatsappz = slide.getString("whatsappz");

                        // An empty token from the server gives code "1", so pressing OK clears the
                        // saved login and opens Login.
                        if (token.equals("")){
                            showErrorDialog("1","Something wrong please login again.","Login Again");
                        }else {


                            // User and app data go into static SessionHolder fields so later
                            // screens can read them without another request. They are set before
                            // the package and version checks, so they are filled even when an
                            // update or certificate dialog follows.
                            UserData userData = new UserData(name, email, phone, pic, points, token, video, referCode,spin, checks, done);
                            SessionHolder.userData = userData;

                            AppData appData = new AppData(link, referText, shareText, interstitialAd, rewardedAd, bannerAd, bonuslink, telegram, insta, youtube, adsPoint, vidDate, appDescription, hash, msg, tad, task, slink, info, adjoe, ad, backpress, quizlink, backcount, campview, ap_token, ps_id, scratchs, whatsappz);
                            SessionHolder.appData = appData;

                            // The reply's package_name must equal this install's package name;
                            // otherwise the certificate dialog points to link.
                            if (packageName.equals(getApplication().getPackageName())) {


                                // A non-numeric app_version throws here and ends in "Server Down".
                                // For example, a server value of 46 is greater than 45 and shows
                                // the update dialog; 45 or lower carries on.
                                int appVersion = Integer.parseInt(appversion);
                                if (45 < appVersion) {
                                    showUpdateDialog("New update available for download please update app.", link, "Update Release!");
                                } else {

                                    // Only status "1" lets the user in; any other value shows the
                                    // banned dialog.
                                    if (status.equals("1")) {

                                        // pytm "0" sends the user to PhoneLogin instead of Home.
                                        if (pytm.equals("0")) {
                                            Intent in = new Intent(Splash.this, PhoneLogin.class);
                                            startActivity(in);
                                            finish();
                                        } else {

                                            // The promotion opens only when ad_status is "true"
                                            // and the id saved in the "YT" prefs (default "no")
                                            // differs from ad_id. For example, saved "no" with
                                            // ad_id "7" opens Promtion; saved "7" opens Home.
                                            if (adStatus.equals("true")) {

                                                SharedPreferences aSpref = getSharedPreferences("YT", Context.MODE_PRIVATE);
                                                String getId = aSpref.getString("YT", "no");

                                                if (!getId.equals(aid)) {

                                                    // Promtion receives the ad fields under these extra
                                                    // keys.
                                                    Intent promoIntent = new Intent(getApplicationContext(), Promtion.class);
                                                    promoIntent.putExtra("link", aurl);
                                                    promoIntent.putExtra("id", aid);
                                                    promoIntent.putExtra("img", aimg);
                                                    promoIntent.putExtra("name", aname);
                                                    promoIntent.putExtra("text", atext);
                                                    promoIntent.putExtra("coins", coins);
                                                    promoIntent.putExtra("review", reviewid);
                                                    promoIntent.putExtra("btn", abtn);
                                                    startActivity(promoIntent);
                                                    finish();
                                                } else {
                                                    Intent in = new Intent(Splash.this, Home.class);
                                                    startActivity(in);
                                                    finish();
                                                }

                                            } else {
                                                Intent in = new Intent(Splash.this, Home.class);
                                                startActivity(in);
                                                finish();
                                            }
                                        }

                                    } else {
                                        showBannedDialog();
                                    }
                                }
                            } else {
                                showUpdateDialog("Did't verify certificate. Please install official app from play store.", link, "Certificate error");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or number error lands here. Code "2" shows the exception text, and
                    // pressing OK calls finishAffinity.
                    e.printStackTrace();
                    showErrorDialog("2",String.valueOf(e),"Server Down");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure is logged before the retry decision.
                Log.d("error",error.toString());

                // On failure the request is sent again 3 s later, while the screen is open, only
                // when no VPN is reported. With a VPN on, the error is just logged.
                if (!DeviceUtils.isVpnActive()){
                    RetryLater.after(Splash.this, Splash.this::fetchAppSettings);
                } 
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();


                JsonObject v = (JsonObject) new Gson().toJsonTree(new API());
                v.addProperty("method_name", "app_settings");
                v.addProperty("package_name", getApplication().getPackageName());
                v.addProperty("phone", phone);
                v.addProperty("token", token);
                // fetchCountryCode is called again here, at request time, to fill "geo".
                v.addProperty("geo", APP.getInstance().fetchCountryCode());
                v.addProperty("play_store", APP.isInstalledFromStore(Splash.this));
                // The same 45 that the reply's app_version is compared against in onResponse.
                v.addProperty("version", 45);
                v.addProperty("dcheck", DeviceUtils.isEmulator());
                v.addProperty("sus",suspendStatus);
                // x_auth_token carries DeviceUtils.currentTimestamp().
                v.addProperty("x_auth_token", DeviceUtils.currentTimestamp());


                map.put("data", API.encrypt(v.toString()));

                return map;

            }
        };

        // The request goes on the shared Volley queue; results come back through the two listeners
        // above.
        RequestQueueProvider
                .getQueue(Splash.this)
                .add(apiRequest);

    }

    /**
     * Checks run in this order, and the first match decides. A files path containing "999", or
     * with more than two dots, shows a toast and finishes after 2 s. A VPN shows the VPN dialog. A
     * proxy or a true hookChecker.isSuspended() shows the rooted dialog.
     */
    private void runSecurityChecks() {

            String filesPath = getFilesDir().getPath();

            if (filesPath.contains("999")) {
                Toast.makeText(this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
                finishAfterDelay();
            } else if (countDots(filesPath) > 2) {
                Toast.makeText(this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
                finishAfterDelay();
            } else if (DeviceUtils.isVpnActive()) {
                showVpnDialog();
            } else if (ProxyStatus.isProxyEnabled()) {
                showRootedDialog();
            } else if (hookChecker.isSuspended()) {
                showRootedDialog();
            } else if (!DeviceUtils.isVpnActive()) {
                // Runs only when no earlier check matched. The country lookup starts next to the
                // request, which also reads the country code for "geo".
                fetchAppSettings();
                APP.getInstance().fetchCountryCode();
            }

    }

    // Counts the dots in the given path, stopping once more than two are found
    private int countDots(String input) {
        // The cap is tested before each character is read, so the result is never above 3. For
        // example, "a.b.c.d.e" breaks once the third dot is counted and returns 3; an empty string
        // returns 0.
        int count = 0;
        for (int i = 0; i < input.length(); i++) {
            if (count > 2) {
                break;
            }
            if (input.charAt(i) == '.') {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when an active network exists and reports that it is connected. With no active
     * network the info is null, which gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The dialog can't be cancelled, so the user must press OK. Code "1" clears every "userdata"
     * pref (phone and token) and opens Login; any other code closes this task's activities with
     * finishAffinity.
     */
    public void showErrorDialog(String code,String msg,String title) {

        SweetAlertDialog pDialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(title);
        pDialog.setContentText(msg);
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();

                if (code.equals("1")){
                    SharedPreferences sharedPreferences = getSharedPreferences("userdata", MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.apply();

                    Intent in = new Intent(Splash.this, Login.class);
                    startActivity(in);
                    finish();
                }else {
                    finishAffinity();
                }

            }
        });

        pDialog.show();

    }

    /**
     * The message is shown as the body, under the title.
     */
    public void showUpdateDialog(String message,String link,String title) {

        SweetAlertDialog pDialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(title);
        pDialog.setContentText(message);
        pDialog.setConfirmText("Update");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                // link is opened with ACTION_VIEW by whichever app handles it. This activity is
                // not finished, so pressing back returns to the same dialog-free splash.
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(callIntent);

            }
        });

        pDialog.show();

    }

    /**
     * Shown for a proxy or a suspension result. OK finishes only this activity.
     */
    public void showRootedDialog() {

        SweetAlertDialog pDialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Access Denied!");
        pDialog.setContentText("Your device is rooted. please use app in unrooted device.");
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                finish();
            }
        });

        pDialog.show();

    }

    /**
     * Shown when a VPN is found before the request. OK finishes this activity.
     */
    public void showVpnDialog() {

        SweetAlertDialog pDialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Account at the risk!");
        pDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                finish();
            }
        });

        pDialog.show();

    }

    /**
     * Shown when the reply's status is not "1".
     */
    public void showBannedDialog() {

        SweetAlertDialog pDialog = new SweetAlertDialog(Splash.this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Your account banned!");
        pDialog.setContentText("We found suspicious activity on your account and as a result your account block.");
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                finish();
            }
        }).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before setContentView; the title feature request must precede
        // it.
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);

        auth = FirebaseAuth.getInstance();
        SharedPreferences sp=getSharedPreferences("userdata", MODE_PRIVATE);
         phone=sp.getString("phone","");
         token=sp.getString("token","");

         // The flag is read first and then set to "true" straight away. The welcome screen
         // therefore shows only on the very first launch, even if the user leaves it early.
         SharedPreferences msp=getSharedPreferences("isFirstTimeLaunch", MODE_PRIVATE);
        String value=msp.getString("value","false");

        SharedPreferences.Editor editor=getSharedPreferences("isFirstTimeLaunch", MODE_PRIVATE).edit();
        editor.putString("value","true");
        editor.apply();

        // Created before the branches so runSecurityChecks always has a checker.
        hookChecker=new SuspendChecker(this);

        if (value.equals("false")){
            Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
            startActivity(i);
            finish();
        }else {

            FirebaseUser user = auth.getCurrentUser();
            // Login opens only when both are missing; either a saved token or a Firebase user is
            // enough to go on.
            if (token.equals("") && user==null){
                Intent in = new Intent(Splash.this, Login.class);
                startActivity(in);
                finish();
            }else {

                // getActiveAdmins returns null when there are no admins, which the null check
                // covers.
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
                boolean workProfile = false;
                if (activeAdmins != null) {
                    // One profile-owner admin is enough to refuse; otherwise the checks run once.
                    for (ComponentName admin : activeAdmins) {
                        if (devicePolicyManager.isProfileOwnerApp(admin.getPackageName())) {
                            workProfile = true;
                        }
                    }
                }
                // The work-profile and offline cases only show a toast; the activity is not
                // finished, so the splash stays on screen.
                if (workProfile) {
                    Toast.makeText(this, "This app does not work in a Work Profile Mode!", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
                    } else {

                        runSecurityChecks();
                    }
                }


            }
        }

        // Runs on every path, including ones that have already called finish().
        fetchAdvertisingId();

    }

    /**
     * Waits 2000 ms so the toast is visible before the activity closes. The Handler is tied to the
     * calling thread's looper, here the main thread.
     */
    private void finishAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * The advertising id lookup blocks, so it runs on AsyncTask's executor off the main thread.
     * The id is saved under "myGAId" in the "coins" prefs; a null info saves null, and an
     * exception sets the field to "" without saving it.
     */
    public void fetchAdvertisingId() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Splash.this.getApplicationContext());
                     advertisingId = (adInfo != null ? adInfo.getId() : null);
                    new SharedPrefsStore(Splash.this,"coins",MODE_PRIVATE).put("myGAId",advertisingId);

                    Log.i("UIDMY",advertisingId);
                } catch (Exception e) {
                    advertisingId="";
                    Log.e("error",String.valueOf(e));
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Only calls super; no checks run again on resume.
        super.onResume();
    }
}
