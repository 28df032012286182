/*
 * Exposes a layout's ShadowRoundedLayout root through the ViewBinding contract, and getRoot
 * returns whatever view the public rootView field holds at call time.
 */
package com.calverex.smart.scene.construct.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.scene.construct.widget.ShadowRoundedLayout;

public final class SceneCommonFloatingViewLayoutBinding implements ViewBinding {
  @NonNull
  public ShadowRoundedLayout rootView;

  @Override
  @NonNull
  public ShadowRoundedLayout getRoot() {
    return rootView;
  }
}
