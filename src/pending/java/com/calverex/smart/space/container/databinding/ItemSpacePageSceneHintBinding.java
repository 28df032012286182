/*
 * Binds a layout rooted in a LinearLayout to a required hint text view and hint image view.
 * inflate creates the tree and delegates to bind, which checks the text view first and the image
 * view second, throwing on the first one missing. A successful bind therefore returns a binding
 * whose three fields are all non-null.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.widget.ThingImageView;
import com.calverex.smart.widget.ThingTextView;

public final class ItemSpacePageSceneHintBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ThingTextView tvHint;

  @NonNull
  public final ThingImageView ivHint;

  public ItemSpacePageSceneHintBinding(@NonNull LinearLayout rootView,
      @NonNull ThingTextView tvHint, @NonNull ThingImageView ivHint) {
    this.rootView = rootView;
    this.tvHint = tvHint;
    this.ivHint = ivHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageSceneHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the root is returned and given the parent's layout params, then
    // attaches by hand when asked; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.t, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageSceneHintBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so breaking out leaves id naming the view that was not
    // found; both found means the return runs and the code after the block is skipped.
    missingId: {
      id = R.id.n;
      ThingTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.o;
      // The found view is cast to ThingImageView by assignment; a view of another class under this
      // id throws ClassCastException instead of the missing-view error.
      ThingImageView ivHint = ViewBindings.findChildViewById(rootView, id);
      if (ivHint == null) {
        break missingId;
      }

      return new ItemSpacePageSceneHintBinding((LinearLayout) rootView, tvHint, ivHint);
    }
    // The message carries the resource name of the missing id rather than its number, to point at
    // the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
