/*
 * Binding with a lone LinearLayout root; getRoot returns whatever object the public rootView field
 * points to at call time.
 */
package com.calverex.smart.message.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PersonalItemAlarmDeviceBinding implements ViewBinding {

  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
