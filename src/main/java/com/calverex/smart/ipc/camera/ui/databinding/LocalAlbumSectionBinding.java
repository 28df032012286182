/*
 * Provides a ViewBinding whose getRoot returns the ConstraintLayout that callers keep in the
 * public, non-final rootView field.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LocalAlbumSectionBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
