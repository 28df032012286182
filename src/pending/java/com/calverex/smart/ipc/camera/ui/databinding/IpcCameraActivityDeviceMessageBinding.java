/*
 * Binds a ConstraintLayout screen holding an image, three RelativeLayouts, three TextViews and an
 * included toolbar, whose own binding is nested as a field. inflate always inflates without
 * attaching, then adds the view to the parent itself when asked, and hands the inflated root to
 * bind. bind resolves each child by id in a fixed order, builds the nested toolbar binding, and
 * only then casts the root and calls the constructor.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ipc.camera.ui.R;

public final class IpcCameraActivityDeviceMessageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout firstLayout;

  @NonNull
  public final RelativeLayout secondLayout;

  @NonNull
  public final RelativeLayout thirdLayout;

  /**
   * Built by CameraWifiToolbarTopViewBinding.bind from the child found under R.id.lc, not from
   * this binding's root.
   */
  @NonNull
  public final CameraWifiToolbarTopViewBinding toolbarBinding;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  public IpcCameraActivityDeviceMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull RelativeLayout firstLayout, @NonNull RelativeLayout secondLayout,
      @NonNull RelativeLayout thirdLayout, @NonNull CameraWifiToolbarTopViewBinding toolbarBinding,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.toolbarBinding = toolbarBinding;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IpcCameraActivityDeviceMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, so the returned root is detached from any
    // view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IpcCameraActivityDeviceMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout parameters, and attaching
    // manually afterwards keeps the returned root the inflated view; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.o2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IpcCameraActivityDeviceMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.m7;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ma;
      RelativeLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.xa;
      RelativeLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.ya;
      RelativeLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.lc;
      // The included toolbar is first found as a plain View, so a missing include reports
      // R.id.lc's name before any nested binding is attempted.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // This call sits outside the missing-id checks, so any exception from the nested bind
      // propagates as is rather than through the message below.
      CameraWifiToolbarTopViewBinding toolbarBinding = CameraWifiToolbarTopViewBinding.bind(toolbarView);

      id = R.id.Lc;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.Mc;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.re;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here rather than the missing-view exception.
      return new IpcCameraActivityDeviceMessageBinding((ConstraintLayout) rootView, imageView, firstLayout,
          secondLayout, thirdLayout, toolbarBinding, firstTextView, secondTextView, thirdTextView);
    }
    // For example, if the three layouts and the toolbar are found but the first TextView is not,
    // id holds R.id.Lc and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
