/*
 * Runs the sign-in flow for this screen. Tapping the root layout runs device checks: a
 * profile-owner admin, network, the files path, VPN, proxy and SuspendChecker. If they pass and
 * privacy consent is recorded, Google sign-in starts with request code 100. Its result becomes a
 * Firebase credential, and on success the user's profile, device id, referrers and device flags
 * are POSTed to the server. The server's reply either stores the user in the "userdata" prefs and
 * opens Splash, or shows a dialog. onCreate collects referrer values from dynamic links and the
 * install referrer into the "referrer" store, which the POST reads later.
 */
package com.lorlelix.skweb.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.RequestQueueProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.PrefsStore;
import app.prefs.SharedPrefsStore;
import app.ui.LoadingDialog;

import security.SuspendChecker;

import ads.DeviceUtils;
import ads.ProxyStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    ConstraintLayout rootLayout;
    GoogleSignInClient googleSignInClient;
    FirebaseAuth firebaseAuth;
    public int signInRequestCode = 102;
    TextView helpButton;
    private LoadingDialog loadingDialog;
    SuspendChecker hookChecker;
    public InstallReferrerClient installReferrerClient;
    Activity activity = this;
    String deviceId;

    /**
     * Stays empty until Google sign-in succeeds in onActivityResult, and is then sent to the
     * server as the "pay" field.
     */
    String idToken = "";
    /**
     * Reports false when there is no active network at all, as well as when the active one is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * The View parameter lets this serve as a click-listener method reference in onCreate; the
     * link it opens is the privacy_policy_link string resource.
     */
    private void openHelpLink(View view) {
        // Use Chrome Custom Tab to open the link
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        Uri url = Uri.parse(getString(R.string.privacy_policy_link));
        openInChromeTab(Login.this, customTabsIntent, url);
    }

    /**
     * First gate of the sign-in tap: a profile-owner admin stops everything and closes the screen
     * after a delay, no network only shows a toast, and otherwise the environment checks run.
     */
    private void checkDeviceAndNetwork() {
        // Get a reference to the DevicePolicyManager system service
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();

        // The loop sets this flag without breaking, so every admin is checked, but any single
        // profile owner is enough to block.
        boolean workProfile = false;
        if (activeAdmins != null) {
            // The app is rejected when one of the active admins is a profile owner; otherwise the
            // checks run once.
            for (ComponentName activeAdmin : activeAdmins) {
                if (devicePolicyManager.isProfileOwnerApp(activeAdmin.getPackageName())) {
                    workProfile = true;
                }
            }
        }
        if (workProfile) {
            // App is in work profile mode
            Toast.makeText(Login.this, "This app does not work in a Work Profile Mode!", Toast.LENGTH_SHORT).show();
            closeAfterDelay(); // Close the app after 2 seconds
        } else {
            // No active admins, proceed to check the environment and sign in
            if (!isNetworkAvailable()) {
                // No internet connection
                Toast.makeText(Login.this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
            } else {
                // Proceed to check the environment and sign in
                checkEnvironmentAndSignIn();
            }
        }
    }

    /**
     * The branches are tried in order and only the first match acts, so a cloning-style path is
     * reported before VPN, proxy or SuspendChecker results. Only when all checks pass does it
     * reach consent or sign-in.
     */
    private void checkEnvironmentAndSignIn() {
        String path = getFilesDir().getPath();

        if (path.contains("999")) {
            // Toast message and close app after 2 seconds
            Toast.makeText(Login.this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
            closeAfterDelay();
        } else if (countDots(path) > 2) {
            // Toast message and close app after 2 seconds
            Toast.makeText(Login.this, "This app does not work in a cloning environment!", Toast.LENGTH_SHORT).show();
            closeAfterDelay();
        } else if (DeviceUtils.isVpnActive()) {
            showVpnDialog();
        } else if (ProxyStatus.isProxyEnabled()) {
            // A proxy and a positive SuspendChecker both lead to the same dialog, which finishes
            // the screen when OK is tapped.
            showRootedDialog();
        } else if (hookChecker.isSuspended()) {
            showRootedDialog();
        } else if (!DeviceUtils.isVpnActive()) {
            SharedPreferences sharedPreferences = getSharedPreferences("Privacy", MODE_PRIVATE);
            String privacy = sharedPreferences.getString("privacy", "");
            // "done" is written only by the agree button of showPrivacyDialog, so consent is asked
            // once per install and later taps go straight to sign-in.
            if (privacy.equals("done")) {
                // Launch the sign-in intent
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 100 is the one onActivityResult matches, so both launch sites must
                // keep using it.
                startActivityForResult(signInIntent, 100);
            } else {
                showPrivacyDialog();
            }
        }
    }


    // Method to send user data to server
    private void sendUserDataToServer() {
        // The loading dialog is dismissed on every exit path of the request: after the response
        // loop, in the parse catch block and in the error listener.
        loadingDialog.show();
        PrefsStore preferenceManager = new SharedPrefsStore(Login.this, "referrer", Context.MODE_PRIVATE);
        // Each stored value falls back to "1" when it is absent, so the server always receives a
        // value for referrer, referrer2 and gsm_id.
        String referrer = preferenceManager.get("referrer", "1");
        String referrer2 = preferenceManager.get("referrer2", "1");

        // Read the stored gsm id
        String gsmId = preferenceManager.get("gsm_id", "1");
        // The endpoint URL is whatever Javaaescipher.decrypt() returns; the same call supplies the
        // URL for the game list request.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response_H", "Response received");
                try{
                    JSONObject jsonObject= new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    // Each array element is handled on its own, so several elements could each
                    // start Splash or show a dialog. An empty array does nothing except dismiss
                    // the loading dialog, which leaves the user on this screen.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        String success = jsonObject1.getString("success");
                        String msg = jsonObject1.getString("msg");
                        String name = jsonObject1.getString("name");
                        String link = jsonObject1.getString("link");
                        String email = jsonObject1.getString("email");
                        String phone = jsonObject1.getString("phone");
                        // getString throws when any of these keys is missing, even one the chosen
                        // branch does not use. That sends the whole reply to the catch block and
                        // its exit-on-OK error dialog.
                        String token = jsonObject1.getString("token");
                        // The "success" codes are: "1" saves the user and opens Splash, "2" means
                        // blocked, "3" means another account on this device, "5" means an update
                        // is needed, "50" (the phone is to be bound first) saves the user too, and
                        // Splash, which fills the session, then opens PhoneLogin; anything else
                        // shows the server's msg.
                        if (success.equals("1") || success.equals("50")){
                            // Splash and later screens read these four values, so the keys must
                            // match what they expect.
                            SharedPreferences sharedPreferences=getSharedPreferences("userdata",MODE_PRIVATE);
                            SharedPreferences.Editor editor=sharedPreferences.edit();
                            editor.putString("name",name);
                            editor.putString("email",email);
                            editor.putString("phone",phone);
                            editor.putString("token",token);
                            editor.apply();

                            Intent intent=new Intent(getApplicationContext(), Splash.class);
                            startActivity(intent);
                            // finish() removes Login from the back stack, so Back from Splash does
                            // not return to the sign-in screen.
                            finish();
                        }else if(success.equals("2")){
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Account Block!");
                            sweetAlertDialog.setContentText("We found suspicious activity on your account and as a result your account block.");
                            sweetAlertDialog.setConfirmText("OK");
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            sweetAlertDialog.show();
                        } else if (success.equals("3")) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Account exist!");
                            sweetAlertDialog.setContentText("Another account exist with "+phone+" on this device.");
                            sweetAlertDialog.setConfirmText("OK");
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            sweetAlertDialog.show();
                        } else if (success.equals("5")) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Update available");
                            sweetAlertDialog.setContentText("New update available. please update app.");
                            sweetAlertDialog.setConfirmText("UPDATE");
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The dialog is not dismissed here and cannot be cancelled, so
                                    // after returning from the browser the update prompt is still
                                    // shown.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(link));
                                    startActivity(browserIntent);
                                }
                            });
                            sweetAlertDialog.show();
                        }
                        else{
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                            sweetAlertDialog.setTitleText("Something Wrong!");
                            sweetAlertDialog.setContentText(msg);
                            sweetAlertDialog.setConfirmText("OK");
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            sweetAlertDialog.show();
                        }
                    }
                    loadingDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                    // showErrorDialog's OK button calls finishAffinity, so a malformed reply ends
                    // the app's task rather than letting the user retry.
                    showErrorDialog("Server Error "+e,"Server Error");
                    loadingDialog.dismiss();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Log.d("error",error.toString());
                showErrorDialog(error.toString(),"Server Error");
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                API api = new API();
                // The API object's serialized fields form the base of the payload, and the fields
                // below are added or overwrite keys beside them.
                JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(api);
                jsonObject.addProperty("method_name", "email_v1");
                jsonObject.addProperty("name", firebaseAuth.getCurrentUser().getDisplayName());
                jsonObject.addProperty("email", firebaseAuth.getCurrentUser().getEmail());
                jsonObject.addProperty("token", firebaseAuth.getCurrentUser().getUid());
                jsonObject.addProperty("img", String.valueOf(firebaseAuth.getCurrentUser().getPhotoUrl()));
                jsonObject.addProperty("phone", firebaseAuth.getCurrentUser().getPhoneNumber());
                jsonObject.addProperty("deviceId", deviceId);
                jsonObject.addProperty("referrer", referrer);
                jsonObject.addProperty("referrer2", referrer2);
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(Login.this));
                jsonObject.addProperty("gsm_id", gsmId);
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject.addProperty("pay",idToken);
                jsonObject.addProperty("dcheck",DeviceUtils.isEmulator());
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                // The whole JSON document is encrypted into a single "data" form field, so the
                // server sees no individual parameters.
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // Add the request to the RequestQueue
        RequestQueueProvider.getQueue(this).add(stringRequest);
    }
    // Counts the dots in the path, stopping once more than two are found
    private int countDots(String str) {
        int count = 0;
        for (int i = 0; i < str.length() && count <= 2; i++) {
            if (str.charAt(i) == '.') {
                count++;
            }
        }
        return count;
    }


    /**
     * This first forces the Chrome package. If Chrome is not installed, launchUrl throws
     * ActivityNotFoundException, and clearing the package lets any handler open the URL. If no
     * handler exists either, the second launch throws to the caller.
     */
    public static void openInChromeTab(Context context, CustomTabsIntent customTabsIntent, Uri url) {
        // Set the package name of Chrome
        customTabsIntent.intent.setPackage("com.android.chrome");

        // Open the URL in a Chrome Custom Tab, or in the device's browser where Chrome is missing
        try {
            customTabsIntent.launchUrl(context, url);
        } catch (ActivityNotFoundException e) {
            customTabsIntent.intent.setPackage(null);
            customTabsIntent.launchUrl(context, url);
        }
    }
    /**
     * The dialog cannot be dismissed by Back or an outside tap, so the user must agree, which
     * records consent and starts sign-in, or cancel, which closes the screen.
     */
    private void showPrivacyDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.privacy, null);
        dialog.setCancelable(false);

        // Initialize views
        TextView agree = dialogView.findViewById(R.id.agree);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView privacy = dialogView.findViewById(R.id.privacy);

        // Set click listeners
        agree.setOnClickListener(v -> {
            // Save privacy agreement
            SharedPreferences preferences = getSharedPreferences("Privacy", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("privacy", "done");
            editor.apply();

            // Proceed with sign-in
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 100);
            dialog.dismiss();
        });

        cancel.setOnClickListener(v -> {
            // Show toast message and finish activity
            Toast.makeText(getApplicationContext(), "Privacy Policy Disagreed", Toast.LENGTH_LONG).show();
            dialog.dismiss();
            finish();
        });

        // A plain ACTION_VIEW intent with no fallback, unlike openInChromeTab; it throws if
        // nothing can view the URL.
        privacy.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.privacy_policy_link)));
            startActivity(intent);
        });

        // Set the custom view and show the dialog
        dialog.setView(dialogView);
        dialog.show();
    }


    /**
     * Because the dialog is not cancelable, OK is the only way out, and finishAffinity closes this
     * activity together with those below it in the task.
     */
    public void showErrorDialog(String msg,String title) {
        // Create an AlertDialog Builder
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Login.this);

        // Set the dialog title, message, and buttons
        builder.setTitle(title);
        builder.setMessage(msg);

        // Set cancelable to false
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });

        // Create and show the dialog
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads a Firebase dynamic link from the launch intent. When its URI carries a "referrer"
     * query parameter, it stores the value as "referrer2", which sendUserDataToServer sends.
     */
    public void handleReferralLink(){
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            if (deepLink != null) {
                                // Uri.getBooleanQueryParameter treats "false" and "0" as false. So
                                // ?referrer=abc is stored as "abc", while ?referrer=0 is not
                                // stored and the later default "1" applies.
                                boolean refer = deepLink.getBooleanQueryParameter("referrer", false);
                                if (refer) {

                                    SharedPrefsStore preferenceManager = new SharedPrefsStore(getApplicationContext(), "referrer", Context.MODE_PRIVATE);
                                    // Retrieve the referrer value and set it to shared preferences
                                    String referrerValue = deepLink.getQueryParameter("referrer");
                                    preferenceManager.put("referrer2",referrerValue);
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("ContentValues", "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Closes the screen once OK is tapped; it is shown for a proxy or a SuspendChecker hit, not
     * only for a rooted device.
     */
    public void showRootedDialog() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Access Denied!");
        sweetAlertDialog.setContentText("Your device is rooted. please use app in unrooted device.");
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        });

        sweetAlertDialog.show();
    }

    /**
     * Closes the screen on OK. onResume uses it for VPN, proxy and SuspendChecker results alike.
     */
    public void showVpnDialog() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Account at the risk!");
        sweetAlertDialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCancelable(false);

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        });

        sweetAlertDialog.show();
    }

    /**
     * Only request code 100 is handled. On success the Google ID token is kept for the "pay" field
     * and also exchanged for a Firebase credential, and only a successful Firebase sign-in
     * triggers the server POST.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The task returned by getSignedInAccountFromIntent is checked for success before
            // getResult, so the ApiException catch only covers getResult itself.
            if (signInAccountTask.isSuccessful()) {
                try {
                    GoogleSignInAccount googleSignInAccount = signInAccountTask.getResult(ApiException.class);
                    if (googleSignInAccount != null) {
                        idToken = googleSignInAccount.getIdToken();

                        AuthCredential authCredential = GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null);
                        firebaseAuth.signInWithCredential(authCredential)
                                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            sendUserDataToServer();
                                        } else {
                                            showToast("Authentication Failed :" + task.getException().getMessage());
                                        }
                                    }
                                });
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            } else {
                showToast("Authentication Failed :" + signInAccountTask.getException().getMessage());
            }
        }
    }

          /**
           * Builds the Google sign-in client, requesting an ID token for the client id stored in
           * the gserver string resource plus the email. It also creates the loading dialog,
           * SuspendChecker and device id that the later steps read, starts the referrer lookups,
           * and binds the two click handlers.
           */
          @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        rootLayout = findViewById(R.id.rootLayout);
        helpButton = findViewById(R.id.help);
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.gserver))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(Login.this,googleSignInOptions);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.getCurrentUser();
          loadingDialog = new LoadingDialog(this,false);
          hookChecker = new SuspendChecker(this);
          // Get device's unique ID
          deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
          handleReferralLink();

          installReferrerClient =InstallReferrerClient.newBuilder(this).build();
          // Only the OK setup code is handled; every other code is ignored, leaving any stored
          // "referrer" unchanged.
          installReferrerClient.startConnection(new InstallReferrerStateListener() {
              @Override
              public void onInstallReferrerSetupFinished(int i) {
                  switch (i) {
                      case InstallReferrerClient.InstallReferrerResponse.OK:
                          Log.d("Install_referral", "onInstallReferrerSetupStart: Connection establish");
                          try {
                              ReferrerDetails response = installReferrerClient.getInstallReferrer();
                              String referrerUrl = response.getInstallReferrer();
                              Log.d("InstallReferralCode", "onInstallReferrerSetupFinished: " + referrerUrl);
                              // A referrer containing "utm_source" is not saved, so the server
                              // then gets the stored default "1" or an earlier value.
                              if(!response.getInstallReferrer().contains("utm_source")){
                                  SharedPrefsStore preferenceManager =new SharedPrefsStore(getApplicationContext(), "referrer", Context.MODE_PRIVATE);
                                  preferenceManager.put("referrer", referrerUrl);
                              }
                              // The connection is ended only on this success path; a
                              // RemoteException skips it.
                              installReferrerClient.endConnection();
                          } catch (RemoteException e) {
                              e.printStackTrace();
                          }

                          break;
                  }
              }
              @Override
              public void onInstallReferrerServiceDisconnected() {
                  Log.d("TAG", "onInstallReferrerServiceDisconnected: ");
              }
          });
        rootLayout.setOnClickListener(this::onSignInClick);
          helpButton.setOnClickListener(this::openHelpLink);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeviceUtils.isVpnActive()) {
            showVpnDialog();
        }else if(ProxyStatus.isProxyEnabled()){
            showVpnDialog();
        }else if(hookChecker.isSuspended()) {
            showVpnDialog();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Handler binds to the current thread's looper, the main thread here, and finish runs 2000
     * ms later so the toast can appear first.
     */
    private void closeAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(); // Close the app after 2 seconds
            }
        }, 2000); // 2000 milliseconds (2 seconds) delay
    }

    /**
     * The View parameter lets this serve as the root layout's click-listener method reference.
     */
    private void onSignInClick(View v) {


        // Check for network connection
        checkDeviceAndNetwork();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
