/*
 * Binds the normal_manual_item layout, a LinearLayout root with one required
 * OneClickGoItemViewWrapper child. Callers either inflate a fresh tree, optionally attached to a
 * parent, or bind an existing one. Either way, the returned binding holds direct references to
 * both views.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.scene.home.R;
import com.calverex.smart.uibizcomponents.oneClickGo.wrapper.OneClickGoItemViewWrapper;

public final class NormalManualItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OneClickGoItemViewWrapper oneClickGoWrapper;

  public NormalManualItemBinding(@NonNull LinearLayout rootView,
      @NonNull OneClickGoItemViewWrapper oneClickGoWrapper) {
    this.rootView = rootView;
    this.oneClickGoWrapper = oneClickGoWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormalManualItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the item root rather than the parent. addView then
    // attaches it, which gives the same tree. parent must be non-null when attachToParent is true,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.normal_manual_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormalManualItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.one_click_go_wrapper;
      // findChildViewById searches below rootView, so the wrapper must be a descendant and not the
      // root itself. A null result leaves the block and reaches the throw.
      OneClickGoItemViewWrapper oneClickGoWrapper = ViewBindings.findChildViewById(rootView, id);
      if (oneClickGoWrapper == null) {
        break missingId;
      }

      return new NormalManualItemBinding((LinearLayout) rootView, oneClickGoWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
