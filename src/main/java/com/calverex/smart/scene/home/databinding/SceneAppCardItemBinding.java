/*
 * Gives a ConstraintLayout the ViewBinding shape, and getRoot returns whatever view the caller
 * placed in the public rootView field.
 */
package com.calverex.smart.scene.home.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SceneAppCardItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
