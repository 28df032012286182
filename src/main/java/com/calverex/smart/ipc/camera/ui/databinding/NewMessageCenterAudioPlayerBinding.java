/*
 * Implements ViewBinding around a RelativeLayout root; getRoot hands back the public rootView
 * field as it stands.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NewMessageCenterAudioPlayerBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
