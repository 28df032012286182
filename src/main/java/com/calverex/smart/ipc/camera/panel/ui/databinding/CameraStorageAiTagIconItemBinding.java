/*
 * getRoot returns the view currently stored in the public, non-final rootView field, here a
 * SimpleDraweeView; this class never assigns that field itself.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public final class CameraStorageAiTagIconItemBinding implements ViewBinding {
  @NonNull
  public SimpleDraweeView rootView;

  @Override
  @NonNull
  public SimpleDraweeView getRoot() {
    return rootView;
  }
}
