/*
 * Exposes the root of the usage_stats_permission layout and its single access button, found once
 * by id.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;

/** View binding of layout usage_stats_permission.xml: its root and its views by id. */
public final class UsageStatsPermissionBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final Button accessBtn;

  /**
   * Only access_btn is looked up; any other view in the layout is reachable only through
   * getRoot().
   */
  private UsageStatsPermissionBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    accessBtn = root.findViewById(R.id.access_btn);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageStatsPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching to a parent.
    return new UsageStatsPermissionBinding(inflater.inflate(R.layout.usage_stats_permission, null, false));
  }
}
