/*
 * Exposes an already-inflated ConstraintLayout through the ViewBinding interface.
 */
package com.lorlanix.adjump.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PermissionlayoutBinding implements ViewBinding {

  /**
   * This is the only view held; getRoot hands back this same object every time.
   */
  @NonNull private final ConstraintLayout rootView;

  public PermissionlayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
