/*
 * Exposes a LinearLayout as the view binding root; getRoot returns the public rootView field
 * unchanged.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraCloudDlgPlaybackSpeedBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

}
