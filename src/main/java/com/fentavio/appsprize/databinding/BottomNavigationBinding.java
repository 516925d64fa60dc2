/*
 * Holds the bottom bar layout and its two BottomNavigationItem views, games and offers, each found
 * by id once.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;
import com.fentavio.appsprize.ui.navigation.BottomNavigationItem;

/** View binding of layout bottom_navigation.xml: its root and its views by id. */
public final class BottomNavigationBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final BottomNavigationItem aptGamesItem;
  @NonNull public final BottomNavigationItem aptOffersItem;

  /**
   * Both items are custom views, so apt_games_item and apt_offers_item must refer to
   * BottomNavigationItem instances or this constructor throws.
   */
  private BottomNavigationBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    aptGamesItem = root.findViewById(R.id.apt_games_item);
    aptOffersItem = root.findViewById(R.id.apt_offers_item);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached; the root's layout_ attributes are ignored.
    return new BottomNavigationBinding(inflater.inflate(R.layout.bottom_navigation, null, false));
  }
}
