/*
 * Binds R.layout.light_room_scene_card_layout to two child views under a LinearLayout root: an
 * AppCompatImageView and a ThingTextView. inflate builds the tree and calls bind. bind returns a
 * binding only when both ids are found; otherwise it throws a NullPointerException naming the
 * missing one.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.widget.ThingTextView;

public final class LightRoomSceneCardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivRightIcon;

  @NonNull
  public final ThingTextView scene;

  private LightRoomSceneCardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivRightIcon, @NonNull ThingTextView scene) {
    this.rootView = rootView;
    this.ivRightIcon = ivRightIcon;
    this.scene = scene;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightRoomSceneCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightRoomSceneCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; when attachToParent is true, the root is added by
    // hand and parent must then be non-null.
    View root = inflater.inflate(R.layout.light_room_scene_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightRoomSceneCardLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // If iv_right_icon is missing, the break fires on the first lookup, scene is never searched,
    // and the message names iv_right_icon.
    missingId: {
      id = R.id.iv_right_icon;
      AppCompatImageView ivRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRightIcon == null) {
        break missingId;
      }

      id = R.id.scene;
      ThingTextView scene = ViewBindings.findChildViewById(rootView, id);
      if (scene == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LightRoomSceneCardLayoutBinding((LinearLayout) rootView, ivRightIcon, scene);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
