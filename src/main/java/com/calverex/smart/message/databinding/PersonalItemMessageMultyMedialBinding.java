/*
 * Binding with a lone RelativeLayout root; getRoot returns whatever object the public rootView
 * field points to at call time.
 */
package com.calverex.smart.message.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PersonalItemMessageMultyMedialBinding implements ViewBinding {

  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }
}
