/*
 * Exposes the views of app_item_view as final fields filled once at inflation: an icon, a name
 * text, three reward texts, a call-to-action area and its text.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;

/** View binding of layout app_item_view.xml: its root and its views by id. */
public final class AppItemViewBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView aptAppIconView;
  @NonNull public final TextView aptAppNameText;
  @NonNull public final TextView aptRewardInfoText;
  @NonNull public final TextView aptRewardTimeText;
  @NonNull public final LinearLayout aptCtaButton;
  @NonNull public final TextView aptRewardTotalText;
  @NonNull public final TextView aptCtaText;

  /**
   * aptCtaButton is typed as a LinearLayout, not a Button, so the view with id apt_cta_button must
   * be a LinearLayout or this assignment throws ClassCastException.
   */
  private AppItemViewBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    aptAppIconView = root.findViewById(R.id.apt_app_icon_view);
    aptAppNameText = root.findViewById(R.id.apt_app_name_text);
    aptRewardInfoText = root.findViewById(R.id.apt_reward_info_text);
    aptRewardTimeText = root.findViewById(R.id.apt_reward_time_text);
    aptCtaButton = root.findViewById(R.id.apt_cta_button);
    aptRewardTotalText = root.findViewById(R.id.apt_reward_total_text);
    aptCtaText = root.findViewById(R.id.apt_cta_text);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the tree without a parent; whoever adds getRoot() to a container supplies its layout
    // params, because the XML root's layout_ values are not kept.
    return new AppItemViewBinding(inflater.inflate(R.layout.app_item_view, null, false));
  }
}
