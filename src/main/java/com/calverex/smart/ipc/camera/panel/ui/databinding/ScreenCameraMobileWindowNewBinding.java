/*
 * Gives typed access to the four views of the ipc_screen_mobile_window layout. Both inflate
 * methods create the view tree and hand it to bind, which looks up each view by id under the root
 * and wraps them together with the root in one object. bind can also be called on a tree inflated
 * elsewhere. getRoot returns the ConstraintLayout that bind was given.
 */
package com.calverex.smart.ipc.camera.panel.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.sample.R;
import com.calverex.smart.ipc.camera.panel.ui.screen.view.LocalCameraMonitor;

public final class ScreenCameraMobileWindowNewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LocalCameraMonitor monitor;

  @NonNull
  public final ImageView statusIcon;

  private ScreenCameraMobileWindowNewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView actionIcon, @NonNull ImageView coverImage, @NonNull LocalCameraMonitor monitor, @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
    this.coverImage = coverImage;
    this.monitor = monitor;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenCameraMobileWindowNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenCameraMobileWindowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params.
    // Attaching is done by hand below, and only when asked.
    View root = inflater.inflate(R.layout.ipc_screen_mobile_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenCameraMobileWindowNewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. When a view is missing, the break leaves
    // id naming that first missing view, and the exception message reports its resource name.
    missingId: {
      id = R.id.action_icon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.monitor;
      LocalCameraMonitor monitor = ViewBindings.findChildViewById(rootView, id);
      if (monitor == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // All four views were found. The root must itself be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ScreenCameraMobileWindowNewBinding((ConstraintLayout) rootView, actionIcon, coverImage, monitor, statusIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
