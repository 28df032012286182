/*
 * Exposes a LinearLayout as the view binding root; getRoot returns the public rootView field
 * unchanged.
 */
package com.calverex.smart.family.main.view.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FamilyActivityRoomSettingBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
