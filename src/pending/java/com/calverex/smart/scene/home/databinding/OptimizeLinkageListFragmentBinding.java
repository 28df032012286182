/*
 * Binds optimize_linkage_list_fragment, whose root is a SceneHomeLinkageListRootLayout holding a
 * room filter include and a RecyclerView. bind first finds the include and binds it through
 * LayoutRoomFilterBinding, then finds the list. It returns a binding that nests the filter's
 * binding, and a view missing at either step throws an exception naming its ID.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.scene.home.R;
import com.calverex.smart.scene.home.optimize.SceneHomeLinkageListRootLayout;

public final class OptimizeLinkageListFragmentBinding implements ViewBinding {
  @NonNull
  public final SceneHomeLinkageListRootLayout rootView;

  @NonNull
  public final LayoutRoomFilterBinding roomFilter;

  @NonNull
  public final RecyclerView recyclerView;

  public OptimizeLinkageListFragmentBinding(@NonNull SceneHomeLinkageListRootLayout rootView,
      @NonNull LayoutRoomFilterBinding roomFilter, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.roomFilter = roomFilter;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SceneHomeLinkageListRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptimizeLinkageListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.optimize_linkage_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptimizeLinkageListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.room_filter;
      // The include is fetched as a plain View, and LayoutRoomFilterBinding.bind gives it its
      // typed fields. Any exception from that call comes out of it directly, without passing
      // through the throw below.
      View roomFilter = ViewBindings.findChildViewById(rootView, id);
      if (roomFilter == null) {
        break missingId;
      }
      // The room filter is an included layout with its own binding.
      LayoutRoomFilterBinding binding_roomFilter = LayoutRoomFilterBinding.bind(roomFilter);

      // The room filter is bound before the list is looked up, so if both views are absent the
      // message names room_filter.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new OptimizeLinkageListFragmentBinding((SceneHomeLinkageListRootLayout) rootView,
          binding_roomFilter, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
