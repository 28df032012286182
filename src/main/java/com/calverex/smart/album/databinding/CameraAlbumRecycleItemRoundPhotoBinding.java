/*
 * Wraps a ConstraintLayout root for the ViewBinding contract: getRoot hands back whatever instance
 * the public rootView field currently holds.
 */
package com.calverex.smart.album.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CameraAlbumRecycleItemRoundPhotoBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
