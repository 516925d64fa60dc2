/*
 * Runs a phone-number sign-in flow inside one activity that swaps fragments in a single container:
 * a phone screen collects a name and number, a bottom sheet confirms the number, and an OTP screen
 * asks the server to send a code and then submits the four-character entry. The fragments write
 * their view references and the entered values into the activity's fields, and the activity's
 * request callbacks read those fields back to update whichever screen is showing. Each server call
 * posts one encrypted form field built from an API object plus flow values, then acts on the
 * string success code of every element in the response's ANDROID_REWARDS_APP array. A successful
 * verification stores a token or hands off to Splash, while network errors in sendOtp and
 * verifyNonTruecallerNumber end in a dialog that closes the task. A VPN check runs on every resume
 * and guards each request started from the fragments.
 */
package com.lorlelix.skweb.Activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chaos.view.PinView;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.API;
import com.lorlelix.skweb.Utlis.APP;
import com.lorlelix.skweb.Utlis.Javaaescipher;
import com.lorlelix.skweb.Utlis.SMSReceiver;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import network.ApiRequest;
import network.RequestQueueProvider;

import java.util.HashMap;
import java.util.Map;

import app.ui.LoadingDialog;
import app.prefs.PrefsStore;
import app.prefs.SharedPrefsStore;
import app.session.SessionHolder;
import ads.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the sign-in screens and owns the state they share; it implements SMSReceiver.OtpListener
 * so that a retrieved code can be written straight into the current pin field.
 */
public class PhoneLogin extends AppCompatActivity implements SMSReceiver.OtpListener {

    /**
     * phone holds the country code joined to the mobile digits with no plus sign, for example "91"
     * and a 10-digit mobile give 12 characters; mobile and countryCode keep the two parts
     * separately for the request bodies.
     */
    String phone, name, mobile, countryCode, callPhone;
    /**
     * Registered by startSmsRetriever and unregistered in onDestroy when set.
     */
    private SMSReceiver smsReceiver;
    /**
     * The device's ANDROID_ID, read in onCreate and sent as deviceId in every request body.
     */
    String deviceId;
    /**
     * Views from here down to loadingDialog are filled in by PhoneLoginPhoneFragment.onCreateView
     * and stay null until that view has been created; the request callbacks update them to reset
     * the phone screen.
     */
    EditText phoneInput;
    View phoneNextButton;
    ProgressBar loginProgress;
    TextView phoneErrorText;
    TextView whatsappNoteText;
    TextView titleText;
    private LoadingDialog loadingDialog;

    /**
     * One instance of each screen is created with the activity and reused, so going back to a
     * screen reuses the same fragment object and whatever fields it still holds.
     */
    PhoneLoginVerifyFragment verifyFragment = new PhoneLoginVerifyFragment();
    OTPVerifyFragment otpFragment = new OTPVerifyFragment();
    PhoneLoginPhoneFragment phoneFragment = new PhoneLoginPhoneFragment();
    PhoneLoginCallFragment callFragment = new PhoneLoginCallFragment();
    boolean resended = false;
    /**
     * Decides what the calling screen does when its timer ends: false sends the user to the OTP
     * screen, true submits callPhone through verifyNonTruecallerNumber. It starts false.
     */
    boolean callFlowEnabled = false;
    /**
     * Views from here to otpErrorText are filled in by OTPVerifyFragment and read by verifyOtp's
     * response handler to show a wrong-code state.
     */
    TextView otpResendText;
    View otpVerifyButton;
    ProgressBar otpProgress;
    TextView otpErrorText;
    /**
     * Points at the pin field of whichever verify fragment created its view most recently;
     * onOtpReceived writes into it.
     */
    PinView pinView;
    /**
     * Limits the phone-number hint picker to one showing per activity instance, however many times
     * the number field is touched.
     */
    boolean hintRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        // Created once here so verifyOtp and verifyNonTruecallerNumber can show and dismiss the
        // same dialog around their requests.
        loadingDialog = new LoadingDialog(this, false);
        deviceId = Settings.Secure.getString(PhoneLogin.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The container is empty at this point, so replaceFragment adds the phone screen without a
        // back-stack entry, which makes it the screen where back asks before exiting.
        replaceFragment(phoneFragment, "PHONE");
    }

    /**
     * A waiting screen with an animated icon and a 25-second countdown; when the countdown ends it
     * either submits the number through verifyNonTruecallerNumber or moves on to the OTP screen.
     */
    public static class PhoneLoginCallFragment extends Fragment {

        ImageView iconImage;
        TextView timerText;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.new_login_phone_calling_fragment, container, false);
            iconImage = view.findViewById(R.id.icon_image);
            timerText = view.findViewById(R.id.timer_text);
            iconImage.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.image_expand));
            // Ticks about once a second for 25 seconds; integer division turns the remaining
            // milliseconds into whole seconds, so 24600 ms shows "00:24".
            new android.os.CountDownTimer(25 * 1000, 1000) {

                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    timerText.setText("00:" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    // The activity is read through requireActivity() at finish time rather than
                    // stored, so the flag's value at the end of the countdown decides the branch.
                    if (((PhoneLogin) requireActivity()).callFlowEnabled) {
                        // With a VPN active no request is sent and the screen stays as it is;
                        // onResume shows the VPN warning in that case.
                        if (!DeviceUtils.isVpnActive())
                            ((PhoneLogin) requireActivity()).verifyNonTruecallerNumber(((PhoneLogin) requireActivity()).callPhone, "new");
                    } else {
                        ((PhoneLogin) requireActivity()).showOtpFragment();
                    }
                }
            }.start();
            return view;
        }

    }

    /**
     * A code-entry screen that shows where the code went, counts down before resend becomes
     * clickable, and enables its verify button once four characters are typed.
     */
    public static class PhoneLoginVerifyFragment extends Fragment {

        ImageView backButton;
        ImageView editButton;
        TextView messageText;
        TextView resendText;
        View verifyButton;

        ProgressBar progressBar;
        TextView hintText;
        TextView changeNumberText;
        String phone;


        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Uses the same layout as OTPVerifyFragment, so both fragments find the same view ids.
            View view = inflater.inflate(R.layout.new_otp_verify_fragment, container, false);
            ((PhoneLogin) getActivity()).pinView = view.findViewById(R.id.pinView);
            backButton = view.findViewById(R.id.back);
            editButton = view.findViewById(R.id.edit_number);
            messageText = view.findViewById(R.id.message_text);
            changeNumberText = view.findViewById(2131362977);
            verifyButton = view.findViewById(2131362900);
            progressBar = view.findViewById(R.id.progressBar);
            hintText = view.findViewById(R.id.hint_text);
            resendText = view.findViewById(R.id.resend_otp_button);
            // Reads the number the bottom sheet stored on the activity; it must be set before this
            // view is created or the message shows "+null".
            phone = ((PhoneLogin)requireActivity()).getPhone();

            // The whatsappz flag from the shared app data picks the wording: "1" says the code
            // went to the WhatsApp number, any other value says the number.
            if(SessionHolder.appData.getWhatsappz().equals("1")) {
                messageText.setText(Html.fromHtml("A verification code has been sent to your whatsapp number <b> <span style=\"color:#5B89FF\">" + "+" + phone + "</span></b>"));
            } else {
                messageText.setText(Html.fromHtml("A verification code has been sent to your number <b> <span style=\"color:#5B89FF\">" + "+" + phone + "</span></b>"));
            }
            // Starting state: no error hint, verify disabled and resend unclickable until the
            // first countdown ends.
            hintText.setVisibility(View.GONE);
            verifyButton.setEnabled(false);
            resendText.setClickable(false);
            ((PhoneLogin) getActivity()).pinView.requestFocus();
            // Asks the window to show the soft keyboard so the focused pin field can be typed into
            // straight away.
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ((PhoneLogin) getActivity()).pinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Exactly four characters enable verify through startVerifyingPin; any other
                    // length disables it again, so deleting a digit turns the button off.
                    if (s.length() == 4) {
                        startVerifyingPin();
                    } else {
                        verifyButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the activity's onBackPressed, which pops to the previous screen
                    // or asks before exiting.
                    requireActivity().onBackPressed();
                }
            });
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows progress and hides the change-number text and the edit button; this
                    // handler updates views only.
                    progressBar.setVisibility(View.VISIBLE);
                    changeNumberText.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                }
            });
            resendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend is made unclickable first so it cannot be tapped again until the new
                    // 45-second countdown's onFinish restores it.
                    resendText.setClickable(false);
                    new android.os.CountDownTimer(45 * 1000, 1000) {

                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onTick(long millisUntilFinished) {
                            resendText.setVisibility(View.VISIBLE);
                            resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                        }

                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onFinish() {
                            resendText.setClickable(true);
                            resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                        }
                    }.start();
                }
            });
            // The first countdown starts as soon as the view is created; each tick keeps resend
            // unclickable, and onFinish swaps the text for a bold "Resend code" prompt.
            new android.os.CountDownTimer(45 * 1000, 1000) {

                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    resendText.setVisibility(View.VISIBLE);
                    resendText.setClickable(false);
                    resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onFinish() {
                    resendText.setClickable(true);
                    resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                }
            }.start();
            return view;
        }

        /**
         * Runs the lambda at once on the caller's thread, which here is the text watcher's, so it
         * hides the resend line and enables verify before onTextChanged returns.
         */
        public void startVerifyingPin() {
            ((Runnable) () -> {
                resendText.setVisibility(View.GONE);
                this.verifyButton.setEnabled(true);
            }).run();

        }
    }

    /**
     * The code-entry screen used by the flow: creating its view registers the SMS retriever,
     * requests a code through sendOtp and starts the resend countdown, and its verify button
     * submits the four characters through verifyOtp.
     */
    public static class OTPVerifyFragment extends Fragment {

        ImageView backButton;
        ImageView editButton;
        TextView messageText;
        TextView resendText;
        String phone;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Publishes the pin field, resend text, verify button, progress bar and error hint to
            // the activity so verifyOtp's response handler can reach them.
            View view = inflater.inflate(R.layout.new_otp_verify_fragment, container, false);
            ((PhoneLogin) getActivity()).pinView = view.findViewById(R.id.pinView);
            backButton = view.findViewById(R.id.back);
            editButton = view.findViewById(R.id.edit_number);
            messageText = view.findViewById(R.id.message_text);
            ((PhoneLogin) getActivity()).otpResendText = view.findViewById(2131362977);
            ((PhoneLogin) getActivity()).otpVerifyButton = view.findViewById(2131362900);
            ((PhoneLogin) getActivity()).otpProgress = view.findViewById(R.id.progressBar);
            ((PhoneLogin) getActivity()).otpErrorText = view.findViewById(R.id.hint_text);
            // The same phone value the bottom sheet stored; the message below prefixes it with
            // "+".
            phone = ((PhoneLogin)requireActivity()).getPhone();
            resendText = view.findViewById(R.id.resend_otp_button);
            messageText.setText(Html.fromHtml("A verification code has been sent to your number <b> <span style=\"color:#5B89FF\">" + "+" + phone + "</span></b>"));
            ((PhoneLogin) getActivity()).otpErrorText.setVisibility(View.GONE);
            ((PhoneLogin) getActivity()).otpVerifyButton.setEnabled(false);
            // Resend stays unclickable until the countdown started at the end of this method
            // reaches onFinish.
            resendText.setClickable(false);
            ((PhoneLogin) getActivity()).pinView.requestFocus();
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ((PhoneLogin) getActivity()).pinView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only a length of exactly four enables verify; at other lengths the button
                    // keeps whatever state it had.
                    if (s.length() == 4)
                        ((PhoneLogin) getActivity()).otpVerifyButton.setEnabled(true);
                }

                // Any edit hides the wrong-code hint that verifyOtp shows for success code 2.
                @Override
                public void afterTextChanged(Editable s) {
                    ((PhoneLogin) getActivity()).otpErrorText.setVisibility(View.GONE);
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().onBackPressed();
                }
            });
            ((PhoneLogin) getActivity()).otpVerifyButton.setOnClickListener(new View.OnClickListener() {
                // Shows progress and hides the resend line, then sends the code when no VPN is
                // active; the button stays disabled until verifyOtp's code-2 branch enables it
                // again.
                @Override
                public void onClick(View v) {
                    ((PhoneLogin) getActivity()).otpProgress.setVisibility(View.VISIBLE);
                    ((PhoneLogin) getActivity()).otpResendText.setVisibility(View.GONE);
                    if (!DeviceUtils.isVpnActive())
                        ((PhoneLogin) getActivity()).verifyOtp(((PhoneLogin) getActivity()).pinView.getText().toString());
                    ((PhoneLogin) getActivity()).otpVerifyButton.setEnabled(false);

                }
            });
            // Requests a new code and restarts the 45-second countdown; with a VPN active only the
            // countdown restarts.
            resendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendText.setClickable(false);
                    if (!DeviceUtils.isVpnActive())
                        ((PhoneLogin) getActivity()).sendOtp();
                    new android.os.CountDownTimer(45 * 1000, 1000) {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onTick(long millisUntilFinished) {
                            resendText.setVisibility(View.VISIBLE);
                            resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                        }

                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onFinish() {
                            resendText.setClickable(true);
                            resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                        }
                    }.start();
                }
            });
            ((PhoneLogin) getActivity()).startSmsRetriever();
            // Runs every time this view is created, so coming back to this screen from the back
            // stack requests another code.
            if (!DeviceUtils.isVpnActive())
                ((PhoneLogin) getActivity()).sendOtp();
            // Each tick re-applies the unclickable state so resend cannot be used before the 45
            // seconds pass.
            new android.os.CountDownTimer(45 * 1000, 1000) {

                @Override
                @SuppressLint("SetTextI18n")
                public void onTick(long millisUntilFinished) {
                    resendText.setClickable(false);
                    resendText.setVisibility(View.VISIBLE);

                    resendText.setText("Didn't get code? Resend in 00:" + millisUntilFinished / 1000);
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onFinish() {
                    resendText.setClickable(true);
                    resendText.setText(Html.fromHtml("Didn't get code? <b> <span style=\"color:#5B89FF\"> Resend code</span></b>"));
                }
            }.start();

            return view;
        }
    }


    /**
     * The first screen: it takes a name and a phone number with a country picker, offers the
     * device's number hint, and opens the confirmation sheet when both pass their length checks.
     */
    public static class PhoneLoginPhoneFragment extends Fragment {

        CountryCodePicker countryPicker;
        FirebaseAuth auth;
        EditText nameInput;
        ImageView backButton;
        SharedPreferences prefs;
        SharedPreferences.Editor prefsEditor;
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.new_phone_login_fragment, container, false);
            // Opens the private "WF" preferences file and keeps an editor for it.
            prefs = getContext().getSharedPreferences("WF", MODE_PRIVATE);
            // The screen reads the current user's display name from Firebase Auth below, so a user
            // must already be signed in when this view is created; getCurrentUser() returns null
            // otherwise.
            auth = FirebaseAuth.getInstance();
            prefsEditor = prefs.edit();
            backButton = view.findViewById(R.id.back);
            countryPicker = view.findViewById(R.id.ccp);
            ((PhoneLogin) getActivity()).phoneInput = view.findViewById(R.id.phone_input);
            nameInput = view.findViewById(R.id.name_input);
            ((PhoneLogin) getActivity()).phoneNextButton = view.findViewById(2131362900);
            ((PhoneLogin) getActivity()).loginProgress = view.findViewById(R.id.progressBar);
            ((PhoneLogin) getActivity()).phoneErrorText = view.findViewById(2131362977);
            ((PhoneLogin) getActivity()).whatsappNoteText = view.findViewById(R.id.whatsapp_note_text);
            ((PhoneLogin) getActivity()).titleText = view.findViewById(R.id.message_text);
            ((PhoneLogin) getActivity()).phoneNextButton.setEnabled(false);
            // Outside "IN" the labels depend on the whatsappz flag; inside "IN" they change only
            // when the flag is "1" and otherwise keep the layout's text.
            if(!APP.getInstance().fetchCountryCode().equals("IN")) {
                if(SessionHolder.appData.getWhatsappz().equals("1")) {
                    ((PhoneLogin) getActivity()).whatsappNoteText.setText("Add Your Whatsapp Number");
                    ((PhoneLogin) getActivity()).titleText.setText("Bind your whatsapp number with your account we will send OTP to verify");
                    ((PhoneLogin) getActivity()).phoneInput.setHint("Type your whatsapp number");
                } else {
                    ((PhoneLogin) getActivity()).whatsappNoteText.setText("Add Your Mobile Number");
                    ((PhoneLogin) getActivity()).titleText.setText("Bind your mobile number with your account");
                }
            } else {
                if(SessionHolder.appData.getWhatsappz().equals("1")) {
                    ((PhoneLogin) getActivity()).whatsappNoteText.setText("Add Your Whatsapp/Mobile Number");
                    ((PhoneLogin) getActivity()).titleText.setText("Bind your whatsapp/Mobile number with your account we will send OTP to verify");
                    ((PhoneLogin) getActivity()).phoneInput.setHint("Type your whatsapp number");
                }
            }
            // Pre-fills the name field from the signed-in account.
            nameInput.setText(auth.getCurrentUser().getDisplayName());
            // The name can be edited only when the signed-in user's display name is too short for
            // the length check below (or missing), so that the user can enter one.
            nameInput.setEnabled(nameInput.getText().length() < 6);
            ((PhoneLogin) getActivity()).phoneInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first touch opens the hint picker; requestPhoneHint ignores later
                    // touches.
                    try {
                        ((PhoneLogin) getActivity()).requestPhoneHint();
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the field still handle the touch normally, so focus and
                    // the cursor still work.
                    return false;
                }
            });
            ((PhoneLogin) getActivity()).phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Next is enabled only for more than eight characters, so a 9-character number
                // enables it and an 8-character one does not.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    ((PhoneLogin) getActivity()).phoneNextButton.setEnabled(s.length() > 8);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().onBackPressed();
                }
            });
            ((PhoneLogin) getActivity()).phoneNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same six-character minimum that decided whether the field was editable;
                    // a shorter name shows an error and stops here.
                    if (nameInput.getText().toString().length() < 6) {
                        nameInput.setError("Enter Correct Name");
                        return;
                    }
                    ((PhoneLogin) requireActivity()).setName(nameInput.getText().toString());
                    // The picker's code comes without a plus sign, for example "91", which is why
                    // the sheet and later screens add "+" themselves.
                    String countryCode = countryPicker.getSelectedCountryCode();
                    // The sheet is hosted by the activity's fragment manager and receives the raw
                    // text of the phone field.
                    new BottomSheetConfirmNumber(countryCode, ((PhoneLogin) getActivity()).phoneInput.getText().toString()).show(requireActivity().getSupportFragmentManager(), "BottomSheetConfirm");
                }
            });
            return view;
        }

    }

    /**
     * Confirms the number before the code is requested; on confirm it writes phone, mobile and
     * countryCode onto the activity and opens the OTP screen.
     */
    public static class BottomSheetConfirmNumber extends BottomSheetDialogFragment {

        TextView numberText;
        String countryCode, mobile;

        /** The system recreates the sheet with this constructor; the number comes back from its arguments. */
        public BottomSheetConfirmNumber() {
        }

        /**
         * Keeps the values only in the arguments bundle, so a sheet recreated through the empty
         * constructor reads the same values in onCreateView.
         */
        public BottomSheetConfirmNumber(String countryCode, String mobile) {
            Bundle arguments = new Bundle();
            arguments.putString("countryCode", countryCode);
            arguments.putString("mobile", mobile);
            setArguments(arguments);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Fields are filled from the arguments on each view creation, which works for both
            // constructors.
            countryCode = requireArguments().getString("countryCode");
            mobile = requireArguments().getString("mobile");
            View view = inflater.inflate(R.layout.new_bottom_sheet_confirm_reward, container, false);
            numberText = view.findViewById(R.id.number_text);
            // For code "91" and a 10-digit mobile this shows "+91" followed by the ten digits.
            numberText.setText("+" + this.countryCode + this.mobile);
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Disables next and shows progress on the phone screen before leaving it, then stores
            // the number on the activity so the OTP screen and sendOtp can read it.
            view.findViewById(2131362900).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PhoneLogin) getActivity()).phoneNextButton.setEnabled(false);
                    ((PhoneLogin) getActivity()).phoneErrorText.setVisibility(View.GONE);
                    ((PhoneLogin) getActivity()).loginProgress.setVisibility(View.VISIBLE);
                    ((PhoneLogin) requireActivity()).setPhone(countryCode + mobile);
                    ((PhoneLogin) requireActivity()).setMobile(mobile);
                    ((PhoneLogin) requireActivity()).setCountryCode(countryCode);
                    if (mobile.equals("1234567890"))
                        ((PhoneLogin) getActivity()).showOtpFragment();
                    else
                        ((PhoneLogin) getActivity()).showOtpFragment();
                    // Dismisses through the superclass after the OTP fragment's transaction has
                    // been committed.
                    BottomSheetConfirmNumber.super.dismiss();
                }
            });
            return view;
        }
    }


    /**
     * Receives the phone-number hint chosen in the picker opened by requestPhoneHint.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one passed in requestPhoneHint; a dismissed picker returns a
        // result other than OK and leaves the field unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The chosen hint arrives as a Credential parcelable whose id holds the phone number.
            Credential crd = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            // Strips an international prefix by total length: "+91" plus 10 digits is 13
            // characters and substring(3) keeps the 10 digits; a 14-character id drops four
            // characters. A "+" id of any other length leaves the field as it was.
            if (crd.getId().startsWith("+")) {
                if (crd.getId().length() == 13) {
                    this.phoneInput.setText(crd.getId().substring(3));
                } else if (crd.getId().length() == 14) {
                    this.phoneInput.setText(crd.getId().substring(4));
                }
            } else {
                // An id without "+" is used as is.
                this.phoneInput.setText(crd.getId());
            }

        }
    }


    /**
     * Opens the system picker that lists the device's phone numbers; throws if the picker intent
     * cannot be sent, which the touch listener catches and prints.
     */
    private void requestPhoneHint() throws IntentSender.SendIntentException {
        if (!hintRequested) {
            // Asks only for phone-number identifiers.
            HintRequest hintRequest =
                    new HintRequest.Builder()
                            .setPhoneNumberIdentifierSupported(true)
                            .build();

            PendingIntent hintPickerIntent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
            // Request code 1 routes the result to onActivityResult; the null fill-in intent and
            // zero flags send the picker's intent unchanged.
            startIntentSenderForResult(
                    hintPickerIntent.getIntentSender(), 1, null, 0, 0, 0);
        }
        // Set after the first attempt whether or not the picker opened, so a failed send is not
        // retried.
        hintRequested = true;
    }


    @Override
    public void onBackPressed() {
        // A later screen goes back to the one before it; on the first screen the exit dialog asks
        // before the activity finishes.
        if (getSupportFragmentManager().popBackStackImmediate()) return;
        // Not cancelable, so the user has to choose; "Exit" finishes the activity and "No" only
        // closes the dialog.
        new android.app.AlertDialog.Builder(this)
                .setTitle("Exit?")
                .setCancelable(false)
                .setMessage("Want to cancel authentication process and exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhoneLogin.this.finish();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                }).create().show();
    }


    /**
     * Asks the server to send a verification code to the stored number; the response either
     * confirms the send or shows a dialog chosen by its success code.
     */
    private void sendOtp() {
        // gsm_id comes from the "referrer" preferences and defaults to "1" when none is stored.
        String gsmId = new SharedPrefsStore(PhoneLogin.this, "referrer", Context.MODE_PRIVATE).get("gsm_id", "1");
        // A POST whose body comes from getParams below; the address comes from
        // Javaaescipher.decrypt().
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // A missing array or missing key throws JSONException, which lands in
                            // the catch and shows the closing "Server Down" alert.
                            JSONArray j = jobj.getJSONArray("ANDROID_REWARDS_APP");
                            int count = 0;

                            // Every element is handled, so a response with several elements shows
                            // several dialogs or navigations in a row.
                            while (count < j.length()) {
                                JSONObject obj = j.getJSONObject(count);
                                String success = obj.getString("success");
                                String phone = obj.getString("number");
                                String msg = obj.getString("msg");
                                String link = obj.getString("link");
                                // Code "1" only logs; the OTP screen is already showing and waits
                                // for the code.
                                if (success.equals("1")) {
                                    Log.d("TrueCaller_MSG", "OTP SENT");
                                } else if (success.equals("10")) {
                                    // Code "10" restarts at Splash and finishes this activity.
                                    Intent intent = new Intent(getApplicationContext(),Splash.class);
                                    startActivity(intent);
                                    finish();
                                } else if (success.equals("4")) {
                                    // Code "4" is the attempt limit; confirming goes back to the
                                    // phone screen.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Limit Reached!");
                                    dialog.setContentText("You reached maximum attempt, try again after 24 hours!");
                                    dialog.setConfirmText("OK");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    }).show();

                                } else if (success.equals("3")) {
                                    // Code "3" reports the number as used by another account; the
                                    // message uses the number field from the response.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Paytm Number Already Used!");
                                    dialog.setContentText("Another account exist with +91 " + phone + " on this device.");
                                    dialog.setConfirmText("OK");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    }).show();
                                } else if (success.equals("2")) {
                                    // Code "2" reports an invalid number; confirming returns to
                                    // the phone screen to correct it.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Invalid Number!");
                                    dialog.setContentText("This phone number is invalid.");
                                    dialog.setConfirmText("OK");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    }).show();
                                } else if (success.equals("5")) {
                                    // Code "5" opens the response's link in a viewer; the dialog
                                    // is not cancelable and is not dismissed, so it stays after
                                    // returning.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Update available");
                                    dialog.setContentText("New update available. please update app.");
                                    dialog.setConfirmText("UPDATE");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(link));
                                            startActivity(i);
                                        }
                                    }).show();
                                } else {
                                    // Any other code shows the server's msg and returns to the
                                    // phone screen on confirm.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Something Wrong!");
                                    dialog.setContentText(msg);
                                    dialog.setConfirmText("OK");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    }).show();
                                }
                                count++;

                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            // showAlert's only button calls finishAffinity, so a response that
                            // does not parse closes the task.
                            showAlert("Server Down. Did't connect with server please try again in 24 hours", "Server Down");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error", error.toString());
                // A network failure or timeout, which happens after the single 6.5-second attempt
                // set below, ends in the same closing alert.
                showAlert("Server Down. Did't connect with server please try again in 24 hours", "Server Down");

            }

        }) {
            // Volley calls this when it builds the request body, so the getters read the
            // activity's fields at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map2 = new HashMap<>();
                // Starts from the JSON tree Gson makes of a new API object, then adds this call's
                // own fields to it.
                JsonObject jobj_ = (JsonObject) new Gson().toJsonTree(new API());
                jobj_.addProperty("method_name", "send_otp_v1");
                jobj_.addProperty("name", getName());
                jobj_.addProperty("phone", getPhone());
                jobj_.addProperty("code", getCountryCode());
                jobj_.addProperty("mobile", getMobile());
                jobj_.addProperty("deviceId", deviceId);
                jobj_.addProperty("package_name", getApplication().getPackageName());
                jobj_.addProperty("play_store", APP.isInstalledFromStore(PhoneLogin.this));
                jobj_.addProperty("geo", APP.getInstance().fetchCountryCode());
                jobj_.addProperty("version", 45);
                jobj_.addProperty("gsm_id", gsmId);
                jobj_.addProperty("token", SessionHolder.userData.getToken());
                jobj_.addProperty("dcheck", DeviceUtils.isEmulator());
                jobj_.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                // The whole JSON is encrypted by API.encrypt and sent as the single form field
                // "data".
                map2.put("data", API.encrypt(jobj_.toString()));
                return map2;
            }
        };
        // 6500 ms timeout, zero retries, backoff multiplier 1: one attempt only.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(6500, 0, 1));
        RequestQueueProvider.getQueue(PhoneLogin.this).add(stringRequest);
    }


    /**
     * Submits the entered code; on success it stores the returned token and restarts at Splash, on
     * a wrong code it resets the OTP screen for another try.
     */
    private void verifyOtp(final String pin) {
        // Shown before the request and dismissed after the response loop, in the catch, or in the
        // error listener.
        loadingDialog.show();
        PrefsStore storedValues = new SharedPrefsStore(PhoneLogin.this, "referrer", Context.MODE_PRIVATE);
        // Both values come from the "referrer" preferences and default to "1".
        String referrer = storedValues.get("referrer", "1");
        String gsmId = storedValues.get("gsm_id", "1");
        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONArray j = jobj.getJSONArray("ANDROID_REWARDS_APP");
                            int count = 0;

                            while (count < j.length()) {
                                JSONObject obj = j.getJSONObject(count);
                                String success = obj.getString("success");
                                // Read for every element, so a response without "token" throws and
                                // ends in the catch even for a failure code.
                                String token = obj.getString("token");

                                if (success.equals("1")) {
                                    // Saves the token in the "userdata" preferences with apply(),
                                    // which writes in the background, before handing off to
                                    // Splash.
                                    SharedPreferences.Editor editor = getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
                                    editor.putString("token", token);
                                    editor.apply();
                                    Intent intent = new Intent(getApplicationContext(),Splash.class);
                                    startActivity(intent);
                                    finish();
                                } else if (success.equals("2")) {
                                    // Code "2" means a wrong code: it shows the hint, hides
                                    // progress, brings back the resend line and re-enables verify.
                                    otpErrorText.setVisibility(View.VISIBLE);
                                    otpProgress.setVisibility(View.GONE);
                                    otpResendText.setVisibility(View.VISIBLE);
                                    otpVerifyButton.setEnabled(true);
                                } else {
                                    // Any other code shows a generic error and sends the user back
                                    // to the phone screen.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Something Wrong!");
                                    dialog.setContentText("Something Wrong please try again later.");
                                    dialog.setConfirmText("OK");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            sDialog.dismiss();
                                        }
                                    }).show();

                                }

                                count++;

                            }
                            // Runs only after every element has been handled without an exception.
                            loadingDialog.dismiss();

                        } catch (Exception e) {
                            // A parse failure only closes the loading dialog and prints the trace.
                            loadingDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the loading dialog and logs the error.
                loadingDialog.dismiss();
                Log.d("error", error.toString());

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map2 = new HashMap<>();
                // Sends the typed code with the name, number, referrer, account email and the
                // session token from SessionHolder.
                JsonObject jobj_ = (JsonObject) new Gson().toJsonTree(new API());
                jobj_.addProperty("method_name", "verify_otp");
                jobj_.addProperty("name", getName());
                // The four characters taken from the pin field when verify was tapped.
                jobj_.addProperty("otp", pin);
                jobj_.addProperty("referrer", referrer);
                jobj_.addProperty("phone", getPhone());
                jobj_.addProperty("mobile", getMobile());
                jobj_.addProperty("deviceId", deviceId);
                jobj_.addProperty("email", SessionHolder.userData.getEmail());
                jobj_.addProperty("package_name", getApplication().getPackageName());
                jobj_.addProperty("play_store", APP.isInstalledFromStore(PhoneLogin.this));
                jobj_.addProperty("gsm_id", gsmId);
                jobj_.addProperty("token", SessionHolder.userData.getToken());
                jobj_.addProperty("version", 45);
                jobj_.addProperty("dcheck", DeviceUtils.isEmulator());
                jobj_.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                map2.put("data", API.encrypt(jobj_.toString()));
                return map2;
            }
        };
        // No retry policy is set here, so the request uses the one ApiRequest has by default.
        RequestQueueProvider.getQueue(PhoneLogin.this).add(stringRequest);
    }


    public String getCountryCode() {
        return countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Reuses the single phone fragment instance; because the container already holds a fragment,
     * this replacement goes on the back stack.
     */
    public void showPhoneFragment() {
        replaceFragment(phoneFragment, "OTP");
    }

    /**
     * Also used by the calling screen when its countdown ends with callFlowEnabled false.
     */
    public void showOtpFragment() {
        replaceFragment(otpFragment, "OTP");
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Runs on every return to the activity, so turning a VPN on and coming back shows the warning
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(DeviceUtils.isVpnActive()) {
            showVpnWarning();
        }
    }

    /**
     * Registers a receiver for SMS_RETRIEVED_ACTION and starts the SMS Retriever client, which
     * delivers a matching message to the receiver; the receiver reports codes back through
     * onOtpReceived.
     */
    private void startSmsRetriever() {
        try {
                smsReceiver = new SMSReceiver();
                // The activity is the listener, so the receiver calls onOtpReceived on it.
                smsReceiver.setOtpListener(this);

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                // Called each time OTPVerifyFragment's view is created, and each call registers a
                // new receiver and overwrites smsReceiver.
                registerReceiver(smsReceiver, intentFilter);

                SmsRetrieverClient client = SmsRetriever.getClient(this);
                // Both listeners on the task are empty, and any exception thrown while setting up
                // is printed by the catch.
                Task<Void> task = client.startSmsRetriever();

                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                });

                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the text fires the pin field's watcher: on the OTP screen four characters enable
     * verify, and the user still taps it to submit.
     */
    @Override
    public void onOtpReceived(String otp) {
        pinView.setText(otp);
    }

    @Override
    public void onSmsTimeout() {

    }

    @Override
    public void onSmsError(String error) {

    }


    /**
     * Shows a non-cancelable alert whose only button closes the task.
     */
    public void showAlert(String text, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(PhoneLogin.this);
        builder.setTitle(title);
        builder.setMessage(text);

        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // finishAffinity finishes this activity and the activities below it in the same
                // task.
                finishAffinity();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Puts a fragment into the single container: the first one is added with no back-stack entry,
     * and every later one replaces the current one and is pushed onto the back stack, which is
     * what lets onBackPressed step back.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Looks up whatever fragment the container holds now to tell the first screen apart
            // from later ones.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.my_account_layout_id);
            if (currentFragment == null) {
                transaction.add(R.id.my_account_layout_id, fragment);
            } else {
                transaction.replace(R.id.my_account_layout_id, fragment, tag);
                // The back-stack entry is named by the fragment's tag, read after replace has been
                // given the tag.
                transaction.addToBackStack(fragment.getTag());
                Log.e("ContentValues", "loadFragment: FRAGMENT TAG " + fragment.getTag());
            }
            // An exception, such as committing after the activity's state has been saved, is
            // caught and printed, and the screen stays as it was.
            transaction.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Warns about VPN or proxy use; the dialog is not cancelable and its button finishes the
     * activity.
     */
    public void showVpnWarning() {
        SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("Account at the risk!");
        dialog.setContentText("Using VPN/Proxy may block your account, Turn off VPN/Proxy.\").");
        dialog.setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Submits the given token, the stored name and number, and a type string with method
     * non_truecaller_v1; on success it hands off to Splash, and on every failure path it resets
     * the phone screen so the number can be tried again.
     */
    public void verifyNonTruecallerNumber(String token, String type) {
        loadingDialog.show();
        // referrer and gsm_id come from the "referrer" preferences and default to "1".
        PrefsStore storedValues = new SharedPrefsStore(PhoneLogin.this, "referrer", Context.MODE_PRIVATE);
        String referrer = storedValues.get("referrer", "1");
        String gsmId = storedValues.get("gsm_id", "1");

        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, Javaaescipher.decrypt(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response_H", response);
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONArray j = jobj.getJSONArray("ANDROID_REWARDS_APP");
                            int count = 0;

                            while (count < j.length()) {
                                JSONObject obj = j.getJSONObject(count);
                                String success = obj.getString("success");
                                String msg = obj.getString("msg");
                                // The response's phone field, used in the account-exists message.
                                String phone = obj.getString("phone");
                                String link = obj.getString("link");

                                // Code "1" goes to Splash and finishes this activity without
                                // storing a token here.
                                if (success.equals("1")) {
                                    Intent intent = new Intent(getApplicationContext(),Splash.class);
                                    startActivity(intent);
                                    finish();
                                    Log.d("TrueCaller_MSG", "SUCCESS");
                                } else if (success.equals("2")) {
                                    // Code "2" reports a blocked account; confirming returns to
                                    // the phone screen with its error text shown and next enabled.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Account Block!");
                                    dialog.setContentText("We found suspicious activity on your account and as a result your account block.");
                                    dialog.setConfirmText("OK");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            phoneErrorText.setVisibility(View.VISIBLE);
                                            loginProgress.setVisibility(View.GONE);
                                            phoneNextButton.setEnabled(true);
                                            sDialog.dismiss();
                                        }
                                    }).show();
                                } else if (success.equals("3")) {
                                    // Code "3" names the number another account on this device
                                    // already uses and resets the phone screen the same way.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Account exist!");
                                    dialog.setContentText("Another account exist with +" + phone + " on this device.");
                                    dialog.setConfirmText("OK");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            showPhoneFragment();
                                            phoneErrorText.setVisibility(View.VISIBLE);
                                            loginProgress.setVisibility(View.GONE);
                                            phoneNextButton.setEnabled(true);
                                            sDialog.dismiss();
                                        }
                                    }).show();
                                } else if (success.equals("5")) {
                                    // Code "5" opens the response's link; the dialog stays after
                                    // returning, as in sendOtp.
                                    SweetAlertDialog dialog = new SweetAlertDialog(PhoneLogin.this, SweetAlertDialog.WARNING_TYPE);
                                    dialog.setTitleText("Update available");
                                    dialog.setContentText("New update available. please update app.");
                                    dialog.setConfirmText("UPDATE");
                                    dialog.setCancelable(false);
                                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(link));
                                            startActivity(i);
                                        }
                                    }).show();
                                } else {
                                    // Any other code shows the server's msg as a long toast
                                    // through the application context and resets the phone screen
                                    // without a dialog.
                                    Toast.makeText(APP.getAppContext(), msg, Toast.LENGTH_LONG).show();
                                    phoneErrorText.setVisibility(View.VISIBLE);
                                    loginProgress.setVisibility(View.GONE);
                                    phoneNextButton.setEnabled(true);
                                }

                                count++;

                            }
                            // Runs after all elements are handled; a failure in the loop goes to
                            // the catch instead.
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            e.printStackTrace();
                            // A parse failure shows the closing alert and also resets the phone
                            // screen views behind it.
                            showAlert("Server Down. Did't connect with server please try again in 24 hours", "Server Down");
                            phoneErrorText.setVisibility(View.VISIBLE);
                            loginProgress.setVisibility(View.GONE);
                            phoneNextButton.setEnabled(true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                Log.d("error", error.toString());
                // A network failure does the same as a parse failure: closing alert plus the phone
                // screen reset.
                showAlert("Server Down. Did't connect with server please try again in 24 hours", "Server Down");
                phoneErrorText.setVisibility(View.VISIBLE);
                loginProgress.setVisibility(View.GONE);
                phoneNextButton.setEnabled(true);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map2 = new HashMap<>();
                // Built the same way as the other requests: the API object's JSON tree plus this
                // call's fields, encrypted into "data".
                JsonObject jobj = (JsonObject) new Gson().toJsonTree(new API());
                jobj.addProperty("method_name", "non_truecaller_v1");
                jobj.addProperty("name", getName());
                jobj.addProperty("phone", getPhone());
                jobj.addProperty("deviceId", deviceId);
                jobj.addProperty("referrer", referrer);
                jobj.addProperty("gsm_id", gsmId);
                // The token argument is sent as is; the calling screen passes callPhone here.
                jobj.addProperty("token", token);
                jobj.addProperty("play_store", APP.isInstalledFromStore(PhoneLogin.this));
                // The type argument; the calling screen passes "new".
                jobj.addProperty("type", type);
                jobj.addProperty("geo", APP.getInstance().fetchCountryCode());
                jobj.addProperty("dcheck", DeviceUtils.isEmulator());
                jobj.addProperty("version", 45);
                jobj.addProperty("x_auth_token", DeviceUtils.currentTimestamp());
                map2.put("data", API.encrypt(jobj.toString()));
                return map2;
            }
        };
        // No retry policy is set here, so ApiRequest's default applies.
        RequestQueueProvider.getQueue(PhoneLogin.this).add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // smsReceiver is null when the OTP screen was never created, and only the receiver it
        // holds at that moment is unregistered.
        if(smsReceiver!=null)
            unregisterReceiver(smsReceiver);
    }
}
