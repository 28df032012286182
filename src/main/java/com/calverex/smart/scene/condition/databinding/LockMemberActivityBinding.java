/*
 * Ties the lock_member_activity layout to typed fields for its toolbar and recycler view. bind
 * finds both views or throws. bind casts the root, so the root must be a LinearLayout.
 */
package com.calverex.smart.scene.condition.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.condition.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class LockMemberActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  private LockMemberActivityBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LockMemberActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets default layout params and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LockMemberActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that parent supplies the layout params; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.lock_member_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LockMemberActivityBinding bind(@NonNull View rootView) {
    int id;
    // The views are checked in order, toolbar then recycler_view; the first missing one ends the
    // lookup, and its id names the error.
    missingId: {
      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LockMemberActivityBinding((LinearLayout) rootView, toolbar, recyclerView);
    }
    // Turns the id of the missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
