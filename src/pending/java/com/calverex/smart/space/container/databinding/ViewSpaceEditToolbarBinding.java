/*
 * Binds an existing view tree rooted in a ConstraintLayout to a left and a right TextView,
 * exposing the root a second time as inputContainer. There is no inflate method, so bind takes an
 * already built root, casts it, then looks up the two children in order and throws naming the
 * first missing one.
 */
package com.calverex.smart.space.container.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ViewSpaceEditToolbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout inputContainer;

  @NonNull
  public final TextView leftTv;

  @NonNull
  public final TextView rightTV;

  public ViewSpaceEditToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout inputContainer, @NonNull TextView leftTv,
      @NonNull TextView rightTV) {
    this.rootView = rootView;
    this.inputContainer = inputContainer;
    this.leftTv = leftTv;
    this.rightTV = rightTV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpaceEditToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root cast happens inside the block before any lookup; a root of the wrong type throws
      // ClassCastException and never reaches the missing-view message.
      ConstraintLayout inputContainer = (ConstraintLayout) rootView;

      id = R.id.R;
      // Setting id before each search lets a break report which child was absent.
      TextView leftTv = ViewBindings.findChildViewById(rootView, id);
      if (leftTv == null) {
        break missingId;
      }

      id = R.id.V;
      TextView rightTV = ViewBindings.findChildViewById(rootView, id);
      if (rightTV == null) {
        break missingId;
      }

      // The root is passed twice, so rootView and inputContainer are the same object.
      return new ViewSpaceEditToolbarBinding((ConstraintLayout) rootView, inputContainer, leftTv,
          rightTV);
    }
    // Reached only when a lookup breaks out; getResourceName turns the stored id into a name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
