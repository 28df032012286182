/*
 * getRoot hands back the FrameLayout in the public rootView field; because the field is
 * reassignable, getRoot returns the value a caller last stored.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlaybackQuickViewLayoutBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
