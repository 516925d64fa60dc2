/*
 * Exposes one tab's active bar, icon and title views from bottom_navigation_item, each resolved
 * once when the binding is made.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;

/** View binding of layout bottom_navigation_item.xml: its root and its views by id. */
public final class BottomNavigationItemBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final View aptActiveBarView;
  @NonNull public final View aptIconView;
  @NonNull public final TextView aptTitleView;

  /**
   * aptActiveBarView and aptIconView are typed only as View, so any view class fits those ids;
   * only the title must be a TextView.
   */
  private BottomNavigationItemBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    aptActiveBarView = root.findViewById(R.id.apt_active_bar_view);
    aptIconView = root.findViewById(R.id.apt_icon_view);
    aptTitleView = root.findViewById(R.id.apt_title_view);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree comes back detached.
    return new BottomNavigationItemBinding(inflater.inflate(R.layout.bottom_navigation_item, null, false));
  }
}
