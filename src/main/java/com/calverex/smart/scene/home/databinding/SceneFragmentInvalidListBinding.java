/*
 * View binding for the invalid-scene list layout. inflate creates the tree, and bind looks up the
 * close icon, the recycler view and the confirm text by id. The binding keeps them, with the
 * LinearLayout root, for direct field access.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.home.R;

public final class SceneFragmentInvalidListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView rvSceneInvalid;

  @NonNull
  public final TextView btnConfirm;

  private SceneFragmentInvalidListBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose, @NonNull RecyclerView rvSceneInvalid, @NonNull TextView btnConfirm) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvSceneInvalid = rvSceneInvalid;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneFragmentInvalidListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneFragmentInvalidListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching; the view is added afterwards, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.scene_fragment_invalid_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneFragmentInvalidListBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order close, list, confirm, and the first missing one stays in id to
    // be named in the exception. For example, a layout without rv_scene_invalid reports that id
    // and never checks the confirm button.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_scene_invalid;
      RecyclerView rvSceneInvalid = ViewBindings.findChildViewById(rootView, id);
      if (rvSceneInvalid == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type.
      return new SceneFragmentInvalidListBinding((LinearLayout) rootView, btnClose, rvSceneInvalid, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
