/*
 * Binds the guide animation layout, a FrameLayout root with one TextView, through inflate or bind;
 * bind throws a NullPointerException naming tv_guide_text if that view is absent.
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

public final class AiGuideAnimationViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvGuideText;

  private AiGuideAnimationViewBinding(@NonNull FrameLayout rootView, @NonNull TextView tvGuideText) {
    this.rootView = rootView;
    this.tvGuideText = tvGuideText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiGuideAnimationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiGuideAnimationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_guide_animation_view, parent, false);
    // addView runs on parent directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiGuideAnimationViewBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup sits in the labelled block, so a break always means tv_guide_text is
    // missing, and id already holds its value.
    missingId: {
      id = R.id.tv_guide_text;
      TextView tvGuideText = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new AiGuideAnimationViewBinding((FrameLayout) rootView, tvGuideText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
