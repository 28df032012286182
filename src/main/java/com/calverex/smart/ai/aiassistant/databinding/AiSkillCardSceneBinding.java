/*
 * Binds the card layout ai_skill_card_scene, a FrameLayout, to four children: a background View,
 * an icon, a scene name text and an arrow icon. bind looks them up in that order and builds the
 * instance only when each is found, so code holding a binding can use every field directly.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiSkillCardSceneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so only View methods are available without a cast, and bind accepts any
   * view type under view_background.
   */
  @NonNull
  public final View viewBackground;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvSceneName;

  @NonNull
  public final ImageView ivArrow;

  private AiSkillCardSceneBinding(@NonNull FrameLayout rootView, @NonNull View viewBackground, @NonNull ImageView ivIcon, @NonNull TextView tvSceneName, @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.viewBackground = viewBackground;
    this.ivIcon = ivIcon;
    this.tvSceneName = tvSceneName;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSkillCardSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSkillCardSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_skill_card_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSkillCardSceneBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the shared error path with id still naming that view. With
    // view_background and iv_icon present but tv_scene_name absent, the exception names
    // tv_scene_name and iv_arrow is never looked up.
    missingId: {
      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_scene_name;
      TextView tvSceneName = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneName == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // The FrameLayout cast matches the root type that getRoot returns.
      return new AiSkillCardSceneBinding((FrameLayout) rootView, viewBackground, ivIcon, tvSceneName, ivArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
