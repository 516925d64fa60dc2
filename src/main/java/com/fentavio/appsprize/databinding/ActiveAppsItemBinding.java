/*
 * Wraps one inflated active_apps_item row and exposes its icon, title, subtitle, action button,
 * progress bar and progress text as fields, each found by id once so binding code never searches
 * the tree again.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;

/** View binding of layout active_apps_item.xml: its root and its views by id. */
public final class ActiveAppsItemBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView title;
  @NonNull public final TextView subtitle;
  @NonNull public final Button actionButton;
  @NonNull public final ProgressBar progress;
  @NonNull public final TextView progressText;

  /**
   * The cast fixes the layout's root as a LinearLayout; a root of another type throws
   * ClassCastException here.
   */
  private ActiveAppsItemBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    icon = root.findViewById(R.id.icon);
    title = root.findViewById(R.id.title);
    subtitle = root.findViewById(R.id.subtitle);
    actionButton = root.findViewById(R.id.action_button);
    progress = root.findViewById(R.id.progress);
    progressText = root.findViewById(R.id.progress_text);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActiveAppsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row comes back unattached and its root layout_ attributes are
    // ignored, so the caller adds getRoot() to a container itself.
    return new ActiveAppsItemBinding(inflater.inflate(R.layout.active_apps_item, null, false));
  }
}
