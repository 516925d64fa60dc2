/*
 * Collects the views of activity_apps_prize in one pass: the usage access view, a holder frame, a
 * list and an empty text for each of the two lists, and the tab container. Callers inflate once
 * and reach every view through these fields.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;
import com.fentavio.appsprize.ui.active.ActiveAppsRecyclerView;
import com.fentavio.appsprize.ui.navigation.BottomNavigationContainer;
import com.fentavio.appsprize.ui.offers.OfferAppsRecyclerView;
import com.fentavio.appsprize.ui.permissions.UsageStatsPermissionView;

/** View binding of layout activity_apps_prize.xml: its root and its views by id. */
public final class ActivityAppsPrizeBinding {

  @NonNull private final LinearLayout rootView;
  @NonNull public final UsageStatsPermissionView accessView;
  @NonNull public final FrameLayout aptAppsViewHolder;
  @NonNull public final ActiveAppsRecyclerView aptApps;
  @NonNull public final TextView aptAppsEmptyText;
  @NonNull public final FrameLayout aptDiscoverViewHolder;
  @NonNull public final OfferAppsRecyclerView aptDiscover;
  @NonNull public final TextView aptDiscoverEmptyText;
  @NonNull public final BottomNavigationContainer tabs;

  /**
   * findViewById is generic, so assigning to ActiveAppsRecyclerView, OfferAppsRecyclerView,
   * UsageStatsPermissionView and BottomNavigationContainer casts implicitly; a view of another
   * class under one of these ids throws ClassCastException.
   */
  private ActivityAppsPrizeBinding(@NonNull View root) {
    rootView = (LinearLayout) root;
    accessView = root.findViewById(R.id.access_view);
    aptAppsViewHolder = root.findViewById(R.id.apt_apps_view_holder);
    aptApps = root.findViewById(R.id.apt_apps);
    aptAppsEmptyText = root.findViewById(R.id.apt_apps_empty_text);
    aptDiscoverViewHolder = root.findViewById(R.id.apt_discover_view_holder);
    aptDiscover = root.findViewById(R.id.apt_discover);
    aptDiscoverEmptyText = root.findViewById(R.id.apt_discover_empty_text);
    tabs = root.findViewById(R.id.tabs);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppsPrizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent returns a detached tree whose root ignores its layout_ attributes until it
    // is given a parent.
    return new ActivityAppsPrizeBinding(inflater.inflate(R.layout.activity_apps_prize, null, false));
  }
}
