/*
 * Wraps a LinearLayout as a ViewBinding whose getRoot returns exactly the instance given to the
 * constructor.
 */
package com.lorlanix.adjump.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LoadingbarBinding implements ViewBinding {

  /**
   * Set once in the constructor; no child views are bound.
   */
  @NonNull private final LinearLayout rootView;

  public LoadingbarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
