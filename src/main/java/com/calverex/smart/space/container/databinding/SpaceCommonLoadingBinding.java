/*
 * Holds a FrameLayout as a ViewBinding root in a mutable public field, which callers assign before
 * getRoot returns it.
 */
package com.calverex.smart.space.container.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpaceCommonLoadingBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
