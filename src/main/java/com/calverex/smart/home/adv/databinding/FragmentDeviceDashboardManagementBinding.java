/*
 * Gives typed access to the six views of the fragment_device_dashboard_management layout. bind
 * finds them under a given root in declaration order and builds the binding only when all six
 * exist. The first missing one ends the search with a NullPointerException naming its id. inflate
 * creates the layout, optionally attaches it by hand and then binds it.
 */
package com.calverex.smart.home.adv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.home.adv.R;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * The root and the six view fields are final and never change after construction.
 */
public final class FragmentDeviceDashboardManagementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final TextView noResultTip;

  @NonNull
  public final SwipeMenuRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlEmptyView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final TextView tvSave;

  /**
   * Only reachable through bind, after every view was found.
   */
  private FragmentDeviceDashboardManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutFilter,
      @NonNull TextView noResultTip,
      @NonNull SwipeMenuRecyclerView recyclerView,
      @NonNull RelativeLayout rlEmptyView,
      @NonNull ThingCommonToolbar toolbar,
      @NonNull TextView tvSave) {
    this.rootView = rootView;
    this.layoutFilter = layoutFilter;
    this.noResultTip = noResultTip;
    this.recyclerView = recyclerView;
    this.rlEmptyView = rlEmptyView;
    this.toolbar = toolbar;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceDashboardManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceDashboardManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToParent to false here keeps root as the layout's own LinearLayout. An
    // attaching inflate would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_device_dashboard_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceDashboardManagementBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order; a null breaks to the throw with id still set to the failed
    // one.
    missingId: {
      id = R.id.layoutFilter;
      LinearLayout layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.noResultTip;
      TextView noResultTip = ViewBindings.findChildViewById(rootView, id);
      if (noResultTip == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Assigning to the declared type casts the found view, so a view of another class under this
      // id throws ClassCastException.
      SwipeMenuRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlEmptyView;
      RelativeLayout rlEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      // rootView itself is cast to LinearLayout, so the layout's root must be one.
      return new FragmentDeviceDashboardManagementBinding((LinearLayout) rootView, layoutFilter, noResultTip, recyclerView, rlEmptyView, toolbar, tvSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, without R.id.rlEmptyView, layoutFilter, noResultTip and recyclerView are found
    // first, then the message names rlEmptyView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
