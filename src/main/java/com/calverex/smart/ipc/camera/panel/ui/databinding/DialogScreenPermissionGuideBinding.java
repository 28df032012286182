/*
 * getRoot returns the LinearLayout kept in the public rootView field; callers assign it directly
 * because this class declares no constructor.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogScreenPermissionGuideBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
