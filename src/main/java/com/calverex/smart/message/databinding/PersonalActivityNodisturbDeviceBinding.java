/*
 * Binding exposing only a RelativeLayout root; getRoot returns the present value of the public,
 * mutable rootView field.
 */
package com.calverex.smart.message.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PersonalActivityNodisturbDeviceBinding implements ViewBinding {

  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
