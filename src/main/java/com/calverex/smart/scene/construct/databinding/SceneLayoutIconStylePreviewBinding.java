/*
 * Binds the icon style preview: a background ImageView and a ThingSimpleDraweeView icon, both held
 * under a FrameLayout root. It is the innermost of the icon style bindings, reached through the
 * preview field of SceneLayoutIconStyleContentBinding, and it binds no nested layout of its own.
 */
package com.calverex.smart.scene.construct.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.construct.R;
import com.calverex.smart.widget.ThingSimpleDraweeView;

public final class SceneLayoutIconStylePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ThingSimpleDraweeView ivIcon;

  private SceneLayoutIconStylePreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBackground, @NonNull ThingSimpleDraweeView ivIcon) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneLayoutIconStylePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneLayoutIconStylePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the binding's root is the inflated view. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.scene_layout_icon_style_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneLayoutIconStylePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_background is checked before iv_icon, so if both are missing the message names
      // iv_background.
      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ThingSimpleDraweeView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The cast requires the preview root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new SceneLayoutIconStylePreviewBinding((FrameLayout) rootView, ivBackground, ivIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
