/*
 * Binds the card layout ai_skill_card_auto, a FrameLayout with one scene name TextView, to typed
 * fields. inflate and bind together make sure tv_scene_name is present before an instance exists.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiSkillCardAutoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvSceneName;

  private AiSkillCardAutoBinding(@NonNull FrameLayout rootView, @NonNull TextView tvSceneName) {
    this.rootView = rootView;
    this.tvSceneName = tvSceneName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSkillCardAutoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSkillCardAutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only informs the root's layout params here; adding the view is
    // left to the branch that follows.
    View root = inflater.inflate(R.layout.ai_skill_card_auto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSkillCardAutoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_scene_name;
      TextView tvSceneName = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneName == null) {
        break missingId;
      }

      // Reached only after tv_scene_name was found. The root must be a FrameLayout for the cast to
      // succeed.
      return new AiSkillCardAutoBinding((FrameLayout) rootView, tvSceneName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
