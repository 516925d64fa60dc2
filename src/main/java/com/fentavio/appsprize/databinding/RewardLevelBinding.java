/*
 * Holds the three texts of one reward_level row, level, time and points, beneath a LinearLayout
 * root.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;

/** View binding of layout reward_level.xml: its root and its views by id. */
public final class RewardLevelBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView level;
  @NonNull public final TextView time;
  @NonNull public final TextView points;

  /**
   * All three fields must resolve to TextView instances, or the assignments throw
   * ClassCastException.
   */
  private RewardLevelBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    level = root.findViewById(R.id.level);
    time = root.findViewById(R.id.time);
    points = root.findViewById(R.id.points);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row; its root layout_ attributes are discarded since no parent is given.
    return new RewardLevelBinding(inflater.inflate(R.layout.reward_level, null, false));
  }
}
