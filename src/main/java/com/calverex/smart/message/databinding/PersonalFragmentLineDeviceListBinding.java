/*
 * View binding holding just a ConstraintLayout root; getRoot simply returns what the public
 * rootView field currently references.
 */
package com.calverex.smart.message.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PersonalFragmentLineDeviceListBinding implements ViewBinding {

  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
