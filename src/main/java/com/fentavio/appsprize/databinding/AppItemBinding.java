/*
 * Gives field access to the views of one app_item row: icon, title, action button, progress bar
 * with its text, and the levelStatusHolder layout, each looked up by id once.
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

/** View binding of layout app_item.xml: its root and its views by id. */
public final class AppItemBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView icon;
  @NonNull public final TextView title;
  @NonNull public final Button actionButton;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView progressText;
  @NonNull public final LinearLayout levelStatusHolder;

  /**
   * The root must be a LinearLayout for this cast; lookups search the whole inflated tree, so each
   * id needs to be unique only within this layout.
   */
  private AppItemBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    icon = root.findViewById(R.id.icon);
    title = root.findViewById(R.id.title);
    actionButton = root.findViewById(R.id.action_button);
    progressBar = root.findViewById(R.id.progress_bar);
    progressText = root.findViewById(R.id.progress_text);
    levelStatusHolder = root.findViewById(R.id.level_status_holder);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is attached and the root's layout_ attributes are dropped.
    return new AppItemBinding(inflater.inflate(R.layout.app_item, null, false));
  }
}
