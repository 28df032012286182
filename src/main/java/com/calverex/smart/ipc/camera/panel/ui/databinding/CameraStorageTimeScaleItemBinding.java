/*
 * getRoot hands back the TextView kept in the public rootView field, so this layout's root is a
 * single TextView with no children.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraStorageTimeScaleItemBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
