/*
 * Holds a CoordinatorLayout that was inflated elsewhere and exposes it as a ViewBinding root.
 */
package com.lorlanix.adjump.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {

  /**
   * This is the only reference kept, and getRoot returns it unchanged.
   */
  @NonNull private final CoordinatorLayout rootView;

  public ActivityMainBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
