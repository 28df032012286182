/*
 * getRoot returns the CameraStorageTopToolBar custom widget held in the public rootView field, so
 * callers get that widget type without casting; outside code must assign the field.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.ipc.camera.panel.ui.storage.base.widget.CameraStorageTopToolBar;

public final class CameraStorageTopToolBarLayoutBinding implements ViewBinding {
  @NonNull
  public CameraStorageTopToolBar rootView;

  @Override
  @NonNull
  public CameraStorageTopToolBar getRoot() {
    return rootView;
  }
}
