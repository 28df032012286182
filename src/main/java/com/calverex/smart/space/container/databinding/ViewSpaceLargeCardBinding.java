/*
 * Holds a LinearLayout as a ViewBinding root in a public field that callers must assign before
 * getRoot reads it.
 */
package com.calverex.smart.space.container.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSpaceLargeCardBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
