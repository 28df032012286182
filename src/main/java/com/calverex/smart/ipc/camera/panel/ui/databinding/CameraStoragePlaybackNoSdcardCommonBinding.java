/*
 * getRoot yields the RelativeLayout held in the public, reassignable rootView field, which this
 * class never sets because it declares no constructor of its own.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraStoragePlaybackNoSdcardCommonBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
