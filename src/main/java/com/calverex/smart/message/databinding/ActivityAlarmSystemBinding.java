/*
 * View binding with only a ConstraintLayout root; getRoot returns whatever the public, non-final
 * rootView field currently holds.
 */
package com.calverex.smart.message.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 告警Activity变量
 *
 */
public final class ActivityAlarmSystemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
