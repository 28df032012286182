/*
 * Exposes a FrameLayout root through ViewBinding; getRoot returns the public rootView field
 * exactly as callers have set it.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NewMessageCenterTopPlayerBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
