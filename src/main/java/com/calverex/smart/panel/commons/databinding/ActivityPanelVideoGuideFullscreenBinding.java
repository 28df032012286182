/*
 * Binds the fullscreen video guide layout, activity_panel_video_guide_fullscreen, with the same
 * fields and lookup order as the non-fullscreen video guide binding: root FrameLayout, close,
 * guideContainer and the TextureView playerSurface. Callers either inflate through one of the two
 * inflate overloads or bind an existing view. Every path goes through bind, which either returns a
 * complete binding or throws for the first missing view.
 */
package com.calverex.smart.panel.commons.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.panel.commons.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class ActivityPanelVideoGuideFullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout guideContainer;

  @NonNull
  public final TextureView playerSurface;

  private ActivityPanelVideoGuideFullscreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull ConstraintLayout guideContainer, @NonNull TextureView playerSurface) {
    this.rootView = rootView;
    this.close = close;
    this.guideContainer = guideContainer;
    this.playerSurface = playerSurface;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPanelVideoGuideFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPanelVideoGuideFullscreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take layout params for that
    // parent. Attaching then happens by addView only when attachToParent is true, so a null parent
    // must go with false.
    View root = inflater.inflate(R.layout.activity_panel_video_guide_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPanelVideoGuideFullscreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a null result jumps past the return to the code that reports the
    // name of that id.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }
      id = R.id.guide_container;
      ConstraintLayout guideContainer = ViewBindings.findChildViewById(rootView, id);
      if (guideContainer == null) {
        break missingId;
      }
      id = R.id.player_surface;
      TextureView playerSurface = ViewBindings.findChildViewById(rootView, id);
      if (playerSurface == null) {
        break missingId;
      }
      // The four views are held in final fields, so a binding does not point at other views after
      // it is built.
      return new ActivityPanelVideoGuideFullscreenBinding((FrameLayout) rootView, close, guideContainer, playerSurface);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
