/*
 * Holds a ConstraintLayout as a ViewBinding root; no constructor or bind sets the public field, so
 * callers assign it first.
 */
package com.calverex.smart.space.container.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewSceneBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
