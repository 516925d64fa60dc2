/*
 * Builds the invite page from session data: it shows the refer text and the user's code, copies
 * the code to the clipboard, and shares a message made of the share text, the code and a link.
 */
package com.lorlelix.skweb.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorlelix.skweb.R;
import com.lorlelix.skweb.Utlis.AppData;

import app.session.SessionHolder;

/**
 * The "Refer & Earn" tab: shows the user's refer code and shares the app's refer text with it.
 */
public class Frag_Invite extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_invite, container, false);
        // Both values are read once when the view is made, and the click handlers reuse these
        // captured values, so later session changes show only after the view is rebuilt.
        AppData app = SessionHolder.appData;
        String code = SessionHolder.userData.getReferCode();
        ((TextView) view.findViewById(R.id.refer_text)).setText(app.getRefertext());
        ((TextView) view.findViewById(R.id.refer_code)).setText(code);
        view.findViewById(R.id.copy_code).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("refer code", code));
            Toast.makeText(getContext(), "Refer code copied", Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.share_code).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // With share text S, code C and link L the message reads "S C", then a newline, then
            // L.
            share.putExtra(Intent.EXTRA_TEXT, app.getSharetext() + " " + code + "\n" + app.getSlink());
            // The chooser makes the user pick a target app each time instead of going to a
            // remembered default.
            startActivity(Intent.createChooser(share, "Share via"));
        });
        return view;
    }
}
