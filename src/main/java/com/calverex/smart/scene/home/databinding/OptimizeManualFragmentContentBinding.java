/*
 * Presents a FragmentContainerView as the root of a ViewBinding, and getRoot simply returns the
 * public, reassignable rootView field.
 */
package com.calverex.smart.scene.home.databinding;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class OptimizeManualFragmentContentBinding implements ViewBinding {
  @NonNull
  public FragmentContainerView rootView;

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }
}
