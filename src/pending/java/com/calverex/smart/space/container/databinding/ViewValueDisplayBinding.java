/*
 * Binds a layout rooted in a ConstraintLayout to a required left and right TextView. inflate
 * creates the tree and hands its root to bind, which looks the two children up in that order and
 * throws naming the first one missing. A successful bind returns three non-null references into a
 * single view tree.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ViewValueDisplayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView leftTv;

  @NonNull
  public final TextView rightTv;

  public ViewValueDisplayBinding(@NonNull ConstraintLayout rootView, @NonNull TextView leftTv,
      @NonNull TextView rightTv) {
    this.rootView = rootView;
    this.leftTv = leftTv;
    this.rightTv = rightTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewValueDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached by the inflater, so the returned view
    // is this layout's root; attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.A, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewValueDisplayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Breaking out of this labeled block keeps in id the child that was not found; reaching the
    // return means both lookups succeeded.
    missingId: {
      id = R.id.W;
      TextView leftTv = ViewBindings.findChildViewById(rootView, id);
      if (leftTv == null) {
        break missingId;
      }

      id = R.id.Y;
      // A view found under this id but not a TextView throws ClassCastException on assignment, not
      // the missing-view exception.
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      return new ViewValueDisplayBinding((ConstraintLayout) rootView, leftTv, rightTv);
    }
    // Only a break leads here, and the message gives the resource name of the first id whose view
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
