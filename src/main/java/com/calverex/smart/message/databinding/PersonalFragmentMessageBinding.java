/*
 * View binding with only a CoordinatorLayout root; getRoot returns whatever the public, non-final
 * rootView field currently holds.
 */
package com.calverex.smart.message.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 消息fragment变量
 *
 */
public final class PersonalFragmentMessageBinding implements ViewBinding {
  @NonNull
  public CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return this.rootView;
  }
}
