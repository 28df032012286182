/*
 * getRoot returns the ConstraintLayout in the public rootView field, which outside code assigns,
 * so the root reflects the most recent assignment by a caller.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CameraStorageLayoutCloudAiEventBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
