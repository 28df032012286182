/*
 * Binding exposing just a ConstraintLayout root; getRoot hands back the current value of the
 * mutable public rootView field.
 */
package com.calverex.smart.message.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PersonalActivityMessageDetailsBinding implements ViewBinding {

  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
