/*
 * Wraps a plain View root for ViewBinding: getRoot returns whatever the public rootView field
 * holds.
 */
package com.calverex.smart.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCameraAlbumVideoV2Binding implements ViewBinding {
  @NonNull
  public View rootView;

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }
}
