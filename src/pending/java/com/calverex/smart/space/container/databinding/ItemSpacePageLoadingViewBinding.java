/*
 * Wraps a layout whose root is a FrameLayout, reached by inflating through inflate or by handing
 * an existing view to bind. The same FrameLayout object fills both rootView and loadingFl, so
 * either field gives the whole layout.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageLoadingViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadingFl;

  public ItemSpacePageLoadingViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingFl) {
    this.rootView = rootView;
    this.loadingFl = loadingFl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root rather than the parent, while the parent
    // still supplies layout params; attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.r, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageLoadingViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as loadingFl; a root that is not a FrameLayout fails this cast with
    // ClassCastException.
    FrameLayout loadingFl = (FrameLayout) rootView;

    return new ItemSpacePageLoadingViewBinding((FrameLayout) rootView, loadingFl);
  }
}
