/*
 * View binding for the scene sort layout. inflate creates the tree, and bind resolves the toolbar,
 * the empty-state text, the recycler view, the bottom operation area and the move-room and delete
 * texts. It fails on the first one missing and otherwise keeps them all as fields beside the
 * LinearLayout root.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.home.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class SceneSortActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final TextView tvSceneEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout csytBottomOperateArea;

  @NonNull
  public final TextView btnMoveRoom;

  @NonNull
  public final TextView btnDelete;

  private SceneSortActivityBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar, @NonNull TextView tvSceneEmpty, @NonNull RecyclerView recyclerView, @NonNull LinearLayout csytBottomOperateArea, @NonNull TextView btnMoveRoom, @NonNull TextView btnDelete) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvSceneEmpty = tvSceneEmpty;
    this.recyclerView = recyclerView;
    this.csytBottomOperateArea = csytBottomOperateArea;
    this.btnMoveRoom = btnMoveRoom;
    this.btnDelete = btnDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneSortActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneSortActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached after inflating, so attachToParent true needs a non-null parent or
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.scene_sort_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneSortActivityBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in field order, and id always holds the one just searched, so the thrown
    // message names the first missing view. For example, a missing tv_scene_empty is reported, and
    // recycler_view and the later ids are never checked.
    missingId: {
      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_scene_empty;
      TextView tvSceneEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneEmpty == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A view of another class under this id throws ClassCastException when assigned.
      id = R.id.csyt_bottom_operate_area;
      LinearLayout csytBottomOperateArea = ViewBindings.findChildViewById(rootView, id);
      if (csytBottomOperateArea == null) {
        break missingId;
      }

      id = R.id.btn_move_room;
      TextView btnMoveRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveRoom == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so the layout's top element must be one.
      return new SceneSortActivityBinding((LinearLayout) rootView, toolbar, tvSceneEmpty, recyclerView, csytBottomOperateArea, btnMoveRoom, btnDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
