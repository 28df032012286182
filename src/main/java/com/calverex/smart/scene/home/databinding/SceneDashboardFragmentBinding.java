/*
 * Binds scene_dashboard_fragment, whose root is itself a RecyclerView. secondaryRecyclerView is
 * not a separate child but the root again, so both fields point at one list.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.scene.home.R;

public final class SceneDashboardFragmentBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView secondaryRecyclerView;

  public SceneDashboardFragmentBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView secondaryRecyclerView) {
    this.rootView = rootView;
    this.secondaryRecyclerView = secondaryRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneDashboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scene_dashboard_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneDashboardFragmentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ID lookup happens here; the root is cast directly. A layout whose root is not a
    // RecyclerView therefore fails with ClassCastException rather than with a missing-view
    // message.
    RecyclerView secondaryRecyclerView = (RecyclerView) rootView;

    return new SceneDashboardFragmentBinding((RecyclerView) rootView, secondaryRecyclerView);
  }
}
