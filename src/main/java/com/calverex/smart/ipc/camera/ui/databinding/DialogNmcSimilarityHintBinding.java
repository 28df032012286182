/*
 * Provides a ViewBinding whose root is a LinearLayout kept in a public, non-final field and
 * returned unchanged by getRoot.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogNmcSimilarityHintBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
