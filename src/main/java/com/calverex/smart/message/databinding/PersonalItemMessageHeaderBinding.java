/*
 * Binding exposing only a FrameLayout root; getRoot returns the present value of the public,
 * mutable rootView field.
 */
package com.calverex.smart.message.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PersonalItemMessageHeaderBinding implements ViewBinding {

  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }
}
