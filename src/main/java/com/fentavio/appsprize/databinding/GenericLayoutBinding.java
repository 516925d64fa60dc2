/*
 * Wraps a generic_layout tree whose only exposed view is its FrameLayout root; no child view is
 * looked up.
 */
package com.fentavio.appsprize.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.fentavio.appsprize.R;

/** View binding of layout generic_layout.xml: its root and its views by id. */
public final class GenericLayoutBinding {

  @NonNull private final FrameLayout rootView;

  private GenericLayoutBinding(@NonNull View root) {
    rootView = (FrameLayout) root;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the frame stays detached until a caller adds it.
    return new GenericLayoutBinding(inflater.inflate(R.layout.generic_layout, null, false));
  }
}
