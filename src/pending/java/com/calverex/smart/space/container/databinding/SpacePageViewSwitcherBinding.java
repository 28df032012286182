/*
 * Binds an existing view tree rooted in a FrameLayout to a ConstraintLayout container, an
 * ImageView, an IconFontView and a line view, with the root itself also exposed as frameContainer.
 * There is no inflate method; bind takes an already built root. It looks up the four children in
 * order and throws naming the first one missing.
 */
package com.calverex.smart.space.container.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.iconfont.IconFontView;

public final class SpacePageViewSwitcherBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView ic;

  @NonNull
  public final IconFontView iconFont;

  @NonNull
  public final View lineView;

  public SpacePageViewSwitcherBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout frameContainer,
      @NonNull ImageView ic, @NonNull IconFontView iconFont, @NonNull View lineView) {
    this.rootView = rootView;
    this.container = container;
    this.frameContainer = frameContainer;
    this.ic = ic;
    this.iconFont = iconFont;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacePageViewSwitcherBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup assigns id first, so a break carries the failing id out of the block; for
    // example, container and ic found but iconFont absent yields a message naming the iconFont id.
    missingId: {
      id = R.id.e;
      // findChildViewById looks only below rootView, so a view under this id must be a descendant,
      // and a non-ConstraintLayout match throws ClassCastException.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // frameContainer is the root itself, not a looked-up child, so this cast also fixes the root
      // type as FrameLayout before any further lookup.
      FrameLayout frameContainer = (FrameLayout) rootView;

      id = R.id.r;
      ImageView ic = ViewBindings.findChildViewById(rootView, id);
      if (ic == null) {
        break missingId;
      }

      id = R.id.t;
      IconFontView iconFont = ViewBindings.findChildViewById(rootView, id);
      if (iconFont == null) {
        break missingId;
      }

      id = R.id.d0;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // rootView and frameContainer receive the same FrameLayout object, so changes through one
      // are seen through the other.
      return new SpacePageViewSwitcherBinding((FrameLayout) rootView, container, frameContainer, ic,
          iconFont, lineView);
    }
    // Reached only through a break from the block above; the id is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
