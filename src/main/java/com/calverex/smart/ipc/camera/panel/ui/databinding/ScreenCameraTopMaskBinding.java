/*
 * Wraps the ipc_screen_top_mask layout, which has no child views bound, so the binding holds only
 * the root. inflate creates the view and passes it to bind, which rejects a null root and
 * otherwise wraps it.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.sample.R;

public final class ScreenCameraTopMaskBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ScreenCameraTopMaskBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenCameraTopMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenCameraTopMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only gives layout params. The view is added by
    // hand when attachToParent is true.
    View root = inflater.inflate(R.layout.ipc_screen_top_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenCameraTopMaskBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ScreenCameraTopMaskBinding(rootView);
  }
}
