/*
 * Binds an existing view tree whose root is a ConstraintLayout to one required IconFontView child.
 * The root doubles as inputContainer, so bind performs one child lookup and throws if it is
 * absent.
 */
package com.calverex.smart.space.container.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.iconfont.IconFontView;

public final class ViewAbilityEditIconBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout inputContainer;

  @NonNull
  public final IconFontView iconFont;

  public ViewAbilityEditIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout inputContainer, @NonNull IconFontView iconFont) {
    this.rootView = rootView;
    this.inputContainer = inputContainer;
    this.iconFont = iconFont;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAbilityEditIconBinding bind(@NonNull View rootView) {
    // The root is cast rather than searched for, because it is itself the input container; a root
    // of another type throws ClassCastException here.
    ConstraintLayout inputContainer = (ConstraintLayout) rootView;

    int id = R.id.t;
    // The search covers descendants of the root, and the assignment casts the found view to
    // IconFontView.
    IconFontView iconFont = ViewBindings.findChildViewById(rootView, id);
    if (iconFont == null) {
      // With a single lookup no labeled block is needed; the missing id's resource name goes
      // straight into the exception message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The same object is passed as both rootView and inputContainer, so the two fields always
    // refer to one view.
    return new ViewAbilityEditIconBinding(inputContainer, inputContainer, iconFont);
  }
}
