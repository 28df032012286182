/*
 * Treats a FrameLayout as a ViewBinding root, and getRoot returns the public rootView field
 * exactly as last assigned.
 */
package com.calverex.smart.scene.home.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SceneAppTabFragmentBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
