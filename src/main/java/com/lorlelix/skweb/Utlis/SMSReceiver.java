/*
 * Filters for the SMS Retriever action, reads the broadcast's status and reports exactly one
 * outcome to the listener: the first standalone four-digit run on success, a timeout, or an error
 * text. With no listener set the broadcast is dropped, so setOtpListener has to be called before
 * the message can arrive.
 */
package com.lorlelix.skweb.Utlis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's broadcast and hands the 4-digit code in the message to its listener.
 */
public class SMSReceiver extends BroadcastReceiver {

    public interface OtpListener {
        void onOtpReceived(String otp);

        void onSmsTimeout();

        void onSmsError(String error);
    }

    /**
     * The lookarounds reject a digit on either side, so in "code 1234 ref 98765" it matches 1234
     * and never four digits taken from inside 98765.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

    private OtpListener otpListener;

    public void setOtpListener(OtpListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (otpListener == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        // When the extras bundle or the status is missing, the call ends without telling the
        // listener anything.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) return;
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // An absent message defaults to empty, which finds no match and is reported as an
                // error.
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
                Matcher matcher = CODE.matcher(message);
                if (matcher.find()) {
                    otpListener.onOtpReceived(matcher.group());
                } else {
                    otpListener.onSmsError("No code in the message");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onSmsTimeout();
                break;
            default:
                otpListener.onSmsError(status.getStatusMessage());
        }
    }
}
