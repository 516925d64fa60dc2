/*
 * Runs the redeem form for a single payment method, chosen by the "method" extra. onCreate reads
 * the extras and either fills in the stored phone number or UPI ID, or, when the stored value is
 * "1", opens a bind dialog whose submit posts "add_pnumber" through submitNumber. The submit
 * button checks the network, the coin balance and the VPN state, then shows
 * BottomSheetConfirmReward. The sheet's Yes button calls submitRedeemRequest, which posts
 * "user_redeem_request_786" and shows either the success dialog or the error dialog. The enabled
 * state of submitLayout is shared state: onCreate, the text watcher, the submit click, both sheet
 * buttons and the error dialog all set it.
 */
package com.lorlelix.skweb.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;

import network.ApiRequest;
import network.RequestQueueProvider;

import java.util.HashMap;
import java.util.Map;

import app.session.SessionHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.DeviceUtils;
import ads.InterstitialAdController;

public class Redeem extends AppCompatActivity {
    /**
     * These are filled from intent extras in onCreate. pointsValue must parse as an int, because
     * it feeds both the balance threshold and the request body.
     */
    String paymentMethod, phoneNumber, upiId, pointsValue,confirmText;
    TextView balanceText,headingText, coinsRequiredText, hintText;
    EditText inputField;
    ConstraintLayout submitLayout;

    private ProgressDialog progressDialog;


    private InterstitialAdController adController;
    private CancellationSignal cancelSignal = null;


    /**
     * Builds a dialog that cannot be cancelled. Its texts and input type depend on paymentMethod.
     * "Paytm" and "UPI Cash" get their own wording, while "Redeem Code" and every other method
     * fall into the mobile-number branch.
     */
    private void showBindDialog() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.bindpi_dialog_layout, null);
        alertDialog.setCancelable(false);
        TextView discription = dialogView.findViewById(R.id.des);
        TextView headings = dialogView.findViewById(R.id.textview);
        final EditText input = dialogView.findViewById(R.id.editbind);


        if (paymentMethod.equals("Paytm")) {
            input.setHint("Type 10 Digit Paytm Number");
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            discription.setText("Bind your paytm number with us.");
            headings.setText("Enter Paytm Number");
        } else if (paymentMethod.equals("UPI Cash")) {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setHint("Type your UPI ID");
            discription.setText("Bind your UPI ID with us.");
            headings.setText("Enter UPI ID");
        } else {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            discription.setText("Bind your mobile number with us.");
            headings.setText("Enter Mobile Number");
            input.setHint("Type 10 Digit Mobile Number");
        }


        dialogView.findViewById(R.id.texg).setOnClickListener(v -> {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() can be null when nothing has focus. The catch makes hiding the
                // keyboard a best-effort step that never blocks the submit check below.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ignored) {
            }

            // Only input longer than 5 characters is sent: "12345" is rejected and "123456" is
            // submitted. The dialog stays open during the request, and submitNumber closes the
            // whole screen on success.
            if (input.getText().toString().length() > 5) {

                submitNumber(input.getText().toString());
            } else {
                Toast.makeText(Redeem.this, "Enter valid details!", Toast.LENGTH_SHORT).show();
            }
        });
        // Closing the dialog also leaves the redeem screen, so a missing detail never leads to the
        // form staying open with submit disabled.
        dialogView.findViewById(R.id.text_promtion).setOnClickListener(v -> {
            alertDialog.dismiss();
            finish();
        });

        alertDialog.setView(dialogView);
        alertDialog.show();
    }

    /**
     * Posts the typed detail together with paymentMethod as its "type", while a progress dialog
     * blocks input. Any response or error dismisses that progress dialog.
     */
    private void submitNumber(final String detail) {
        progressDialog.show();
        progressDialog.setMessage("Checking..");
        progressDialog.setCancelable(false);


        ApiRequest request = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonarray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject item = jsonarray.getJSONObject(i);
                        String sucess = item.getString("success");
                        String msg = item.getString("msg");


                        // Each array item gives its own toast. A "1" finishes the screen, so the
                        // user reopens it and the new detail arrives through the extras.
                        if (sucess.equals("1")) {
                            Toast.makeText(getApplicationContext(), "Added successfully please redeem again", Toast.LENGTH_LONG).show();
                            finish();

                        } else {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }


                    }
                    // The progress dialog is dismissed after the loop, even when finish() was
                    // already called inside it.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("error", volleyError.toString());
                progressDialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                API api = new API();


                JsonObject jsonObject = (JsonObject) gson.toJsonTree(api);
                jsonObject.addProperty("method_name", "add_pnumber");
                jsonObject.addProperty("package_name", getApplication().getPackageName());
                jsonObject.addProperty("play_store", APP.isInstalledFromStore(Redeem.this));
                jsonObject.addProperty("geo", APP.getInstance().fetchCountryCode());
                jsonObject.addProperty("pnumber", detail);
                jsonObject.addProperty("type", paymentMethod);
                jsonObject.addProperty("version", 45);
                jsonObject.addProperty("token", SessionHolder.userData.getToken());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // A 6.5 s timeout with zero retries: a timeout goes straight to the error listener, which
        // only dismisses the progress dialog.
        request.setRetryPolicy(new DefaultRetryPolicy(6500, 0, 1.0f));
        RequestQueueProvider.getQueue(this).add(request);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A reedemCode of "yes" means there is nothing to copy, so the button reads "OK Thanks". Any
     * other value is treated as a code, and the button copies it to the clipboard. Both paths
     * close the screen.
     */
    public void showSuccessDialog(String status, String reedemCode) {

        if (reedemCode.equals("yes")) {
            confirmText = "OK Thanks";
        } else {
            confirmText = "Copy Code";
        }

        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("Success");
        pDialog.setContentText(status);
        pDialog.setConfirmText(confirmText);
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                if (reedemCode.equals("yes")) {
                    sDialog.dismiss();
                    finish();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip1 = ClipData.newPlainText("Redeem Code", reedemCode);
                    clipboard.setPrimaryClip(clip1);
                    Toast.makeText(getApplicationContext(), "Redeem Code Copy", Toast.LENGTH_LONG).show();
                    sDialog.dismiss();
                    finish();
                }


            }
        })
                .show();
    }


    /**
     * Only the bottom sheet's Yes button calls this, and only after it has disabled submitLayout.
     * A failure response reaches showErrorDialog, which enables the button again.
     */
    public void submitRedeemRequest() {
        progressDialog.show();
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);


        ApiRequest request = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonarray = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject item = jsonarray.getJSONObject(i);
                        String sucess = item.getString("success");
                        String status = item.getString("msg");
                        String points = item.getString("points");
                        String reedemCode = item.getString("code");


                        if (sucess.equals("1")) {
                            // The returned balance is stored in the session before the dialog
                            // shows. balanceText picks it up on the next onResume, not here.
                            SessionHolder.userData.setPoints(points);

                            showSuccessDialog(status, reedemCode);
                        } else {
                            showErrorDialog(status);
                        }


                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("error", volleyError.toString());
                progressDialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Gson gson = new Gson();
                API api = new API();


                JsonObject jsonObject = (JsonObject) gson.toJsonTree(api);
                jsonObject.addProperty("method_name", "user_redeem_request_786");
                // The amount sent is the method's cost from the "point" extra, not the user's
                // balance. "p_id" is always the literal string "UUID".
                jsonObject.addProperty("user_points", Integer.parseInt(pointsValue));
                jsonObject.addProperty("name", SessionHolder.userData.getName());
                jsonObject.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                jsonObject.addProperty("p_id", "UUID");
                // bank_details is whatever the field holds at send time: either the prefilled
                // value or the typed text.
                jsonObject.addProperty("bank_details", inputField.getText().toString());
                jsonObject.addProperty("dcheck", DeviceUtils.isEmulator());
                jsonObject.addProperty("token", SessionHolder.userData.getToken());

                jsonObject.addProperty("payment_mode", paymentMethod);

                params.put("data", API.encrypt(jsonObject.toString()));
                return params;
            }
        };
        // A 15 s timeout with zero retries: a request that times out is not sent again
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        RequestQueueProvider.getQueue(this).add(request);
    }

    public void showErrorDialog(String status) {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Opps");
        pDialog.setContentText(status);
        pDialog.setConfirmText("OK");
        pDialog.setCancelable(false);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // Re-enables the submit button that the sheet's Yes button disabled, so the user
                // can try again after a refused redemption.
                submitLayout.setEnabled(true);
                sDialog.dismiss();

            }
        })
                .show();

    }


    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        balanceText = findViewById(R.id.balancetext);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishScreen();
            }
        };
        getOnBackPressedDispatcher().addCallback(this,callback);

        progressDialog = new ProgressDialog(this);

        // ui references
        headingText = findViewById(R.id.heading);
        coinsRequiredText = findViewById(R.id.cooinmg);
        hintText = findViewById(R.id.coins_req);
        submitLayout = findViewById(R.id.submitlayout);
        adController = new InterstitialAdController(this,getApplicationContext());
        inputField = findViewById(R.id.editbind);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        paymentMethod = intent.getStringExtra("method");
        phoneNumber = intent.getStringExtra("pnumber");
        upiId = intent.getStringExtra("upiid");
        pointsValue = intent.getStringExtra("point");
        String hint = intent.getStringExtra("hint");
        // Subtracting 1 makes the later "greater than" check mean "at least the cost". With a cost
        // of 500 the threshold is 499, so a balance of 500 passes and 499 fails.
        int thresholdPoints = Integer.parseInt(pointsValue) - 1;

        // A stored value of "1" marks a method with nothing bound: submit is disabled and the bind
        // dialog opens. Otherwise the stored value is filled in, the field is made non-focusable,
        // and submit is enabled.
        if (paymentMethod.equals("Paytm") || paymentMethod.equals("Redeem Code")) {
            if (phoneNumber.equals("1")) {
                submitLayout.setEnabled(false);
                showBindDialog();

            } else {
                inputField.setText(phoneNumber);
                inputField.setFocusable(false);
                submitLayout.setEnabled(true);
            }
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (paymentMethod.equals("UPI Cash")) {
            if (upiId.equals("1")) {
                submitLayout.setEnabled(false);
                showBindDialog();

            } else {
                inputField.setText(upiId);
                inputField.setFocusable(false);
                submitLayout.setEnabled(true);
            }
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // Any other method starts empty and disabled, and only the text watcher can enable it.
            submitLayout.setEnabled(false);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        }


        headingText.setText(paymentMethod + " Redeem");
        hintText.setText("Enter " + hint);
        coinsRequiredText.setText(pointsValue + " coins required for " + title + " " + paymentMethod);
        inputField.setHint("Type your " + hint);
        // The watcher is added after the prefill above, so the prefilled text does not trigger it,
        // and the explicit enabled state from the branches stays in force.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int charCount = s.length();
                // Submit is enabled only with more than 8 characters: 9 characters enable it and 8
                // disable it again.
                submitLayout.setEnabled(charCount > 8);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitLayout.setOnClickListener(v -> {
            // A disabled view gets no clicks, so this runs only while submitLayout is enabled. On
            // empty input it shows a field error instead of sending.
            if (!inputField.getText().toString().equals("")) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(Redeem.this, "Please connect internet!", Toast.LENGTH_LONG).show();
                } else {
                    // The session balance must be a numeric string, or parseInt throws here.
                    int user_point = Integer.parseInt(SessionHolder.userData.getPoints());

                    if (user_point > thresholdPoints) {
                        // With a VPN active the click does nothing at all, and no message is
                        // shown.
                        if (DeviceUtils.isVpnActive()){
                            return;
                        }
                        // The hint extra becomes the sheet's rewardName, so the sheet title reads
                        // "Confirm " followed by that hint.
                        BottomSheetConfirmReward bottomSheetConfirmReward = new BottomSheetConfirmReward(hint,inputField.getText().toString());
                        bottomSheetConfirmReward.show(getSupportFragmentManager(), "BottomSheetTaskOffers");
                    } else {
                        Toast.makeText(Redeem.this, "INSUFFICIENT COINS!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {

                submitLayout.setEnabled(true);
                inputField.setError("Please enter " + hint);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is read again each time the screen returns to the front, which picks up
        // points saved by an earlier successful redemption.
        balanceText.setText("Available Coins: " + SessionHolder.userData.getPoints());
    }


    public void finishScreen() {
        finish();
    }

    public void onClickBackItem(View view){
        finishScreen();
    }

    /**
     * A static nested class can be recreated by the system without an outer Redeem instance, which
     * is why its data travels in the arguments Bundle.
     */
    public static class BottomSheetConfirmReward extends BottomSheetDialogFragment {
        TextView detailsText;
        String rewardName;
        String details;

        /** The system recreates the sheet with this constructor; the details come back from its arguments. */
        public BottomSheetConfirmReward() {
        }

        /**
         * The values go into the arguments rather than fields, so a sheet rebuilt through the
         * no-argument constructor still finds them in onCreateView.
         */
        public BottomSheetConfirmReward(String rewardName, String details) {
            Bundle arguments = new Bundle();
            arguments.putString("rewardName", rewardName);
            arguments.putString("details", details);
            setArguments(arguments);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // requireArguments() throws when no arguments were set. That cannot happen for sheets
            // built by either constructor here and restored by the system.
            rewardName = requireArguments().getString("rewardName");
            details = requireArguments().getString("details");
            View view = inflater.inflate(R.layout.redeem_confirm_dialog, container, false);
            detailsText = view.findViewById(R.id.tex1);
            TextView tvTitle = view.findViewById(R.id.textviewtitle);
            TextView hintText = view.findViewById(R.id.openup);
            TextView descriptionText = view.findViewById(R.id.message);
            TextView pointsText = view.findViewById(R.id.poini);
            tvTitle.setText("Confirm " + rewardName);
            descriptionText.setText("Please confirm your details we don't accept refund.");
            pointsText.setVisibility(View.GONE);
            detailsText.setText(" " + details);
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Redeem) getActivity()).submitLayout.setEnabled(true);
                    dismiss();
                }
            });
            view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Redeem) getActivity()).submitLayout.setEnabled(false);

                    if (DeviceUtils.isVpnActive()){
                        dismiss();
                        return;
                    }
                    ((Redeem) getActivity()).submitRedeemRequest();
                    dismiss();
                }
            });
            return view;
        }
    }

}
