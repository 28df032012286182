/*
 * Finds four required child views under a ConstraintLayout root by resource ID and keeps them in
 * final fields, so callers reach the cover image, both icons and the LocalCameraMonitor without
 * repeating the lookups. bind is the way to build one from an inflated view: it returns a fully
 * populated binding or throws, never a partial one.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.screen.view.LocalCameraMonitor;

public final class ScreenCameraMobileWindowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final LocalCameraMonitor monitor;

  @NonNull
  public final ImageView actionIcon;

  public ScreenCameraMobileWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView coverImage, @NonNull ImageView statusIcon,
      @NonNull LocalCameraMonitor monitor, @NonNull ImageView actionIcon) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.statusIcon = statusIcon;
    this.monitor = monitor;
    this.actionIcon = actionIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenCameraMobileWindowBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so when a lookup returns null the break
    // leaves the labeled block and the code after it knows which ID failed; lookups stop at the
    // first missing view.
    missingId: {
      id = R.id.H1;
      SimpleDraweeView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.I1;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.J1;
      LocalCameraMonitor monitor = ViewBindings.findChildViewById(rootView, id);
      if (monitor == null) {
        break missingId;
      }

      id = R.id.K1;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      // The cast assumes the root passed to bind is a ConstraintLayout; any other view type raises
      // a ClassCastException here, after all four children were found.
      return new ScreenCameraMobileWindowBinding((ConstraintLayout) rootView, coverImage,
          statusIcon, monitor, actionIcon);
    }
    // This line is reached only through a break; getResourceName turns the failing ID into its
    // resource name for the message, so if the third lookup fails, the message names the monitor's
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
