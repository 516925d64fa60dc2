/*
 * Gives access to the consent_form layout's text view and its decline and accept buttons, each
 * looked up once by id.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;

/** View binding of layout consent_form.xml: its root and its views by id. */
public final class ConsentFormBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView textViewConsentText;
  @NonNull public final Button declineBtn;
  @NonNull public final Button acceptBtn;

  /**
   * Each lookup searches the inflated tree from its root, and the root itself must be a
   * LinearLayout.
   */
  private ConsentFormBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    textViewConsentText = root.findViewById(R.id.text_view_consent_text);
    declineBtn = root.findViewById(R.id.decline_btn);
    acceptBtn = root.findViewById(R.id.accept_btn);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentFormBinding inflate(@NonNull LayoutInflater inflater) {
    // The form is inflated without a parent, so callers attach getRoot() themselves and the root's
    // layout_ values are not applied.
    return new ConsentFormBinding(inflater.inflate(R.layout.consent_form, null, false));
  }
}
