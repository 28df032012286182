/*
 * Holds a CustomRefreshHeadLayout as a ViewBinding root in a public mutable field; callers set it
 * before getRoot returns it.
 */
package com.calverex.smart.space.container.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.uispecs.component.CustomRefreshHeadLayout;

public final class LayoutDpcRefreshHeaderLayoutBinding implements ViewBinding {
  @NonNull
  public CustomRefreshHeadLayout rootView;

  @Override
  @NonNull
  public CustomRefreshHeadLayout getRoot() {
    return rootView;
  }
}
