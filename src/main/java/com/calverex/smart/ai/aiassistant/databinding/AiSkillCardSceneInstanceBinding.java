/*
 * Binds layout ai_skill_card_scene_instance, a FrameLayout around a RecyclerView, to typed fields.
 * The binding looks up rv_scene and nothing more; it sets neither an adapter nor a layout manager
 * on it.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiSkillCardSceneInstanceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvScene;

  private AiSkillCardSceneInstanceBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvScene) {
    this.rootView = rootView;
    this.rvScene = rvScene;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSkillCardSceneInstanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSkillCardSceneInstanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as this layout's root, which bind needs.
    // With attachToParent true, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.ai_skill_card_scene_instance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSkillCardSceneInstanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_scene;
      // A null result means no view under the root has the id rv_scene, and the block exits to the
      // NullPointerException below.
      RecyclerView rvScene = ViewBindings.findChildViewById(rootView, id);
      if (rvScene == null) {
        break missingId;
      }

      return new AiSkillCardSceneInstanceBinding((FrameLayout) rootView, rvScene);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
