/*
 * Binds the manual_fragment layout, whose FrameLayout root holds one required
 * SkeletonLottieAnimationView. inflate builds the view tree and passes it to bind. bind looks up
 * the child by ID and either returns the binding or throws an exception that names the absent ID.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.scene.home.R;
import com.calverex.smart.scene.home.optimize.view.SkeletonLottieAnimationView;

public final class ManualFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SkeletonLottieAnimationView skeletonView;

  public ManualFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull SkeletonLottieAnimationView skeletonView) {
    this.rootView = rootView;
    this.skeletonView = skeletonView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, and the view is attached by hand below.
    // Inflating with attach set to true would return the parent instead of the new root, and bind
    // would then cast the wrong view. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.manual_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.skeleton_view;
      SkeletonLottieAnimationView skeletonView = ViewBindings.findChildViewById(rootView, id);
      if (skeletonView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ManualFragmentBinding((FrameLayout) rootView, skeletonView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
