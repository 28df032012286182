/*
 * Binds the load-failed layout, which holds one required toolbar under a LinearLayout root. It is
 * bound as the layoutLoadFailed section of SceneActivitySceneDetailBinding, or it can be inflated
 * by itself through its three-argument inflate.
 */
package com.calverex.smart.scene.construct.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.construct.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class SceneLayoutLoadFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  private SceneLayoutLoadFailedBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneLayoutLoadFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the binding's root is the inflated view. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.scene_layout_load_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneLayoutLoadFailedBinding bind(@NonNull View rootView) {
    // With only one view to check, the lookup and its NullPointerException sit inline rather than
    // in a labeled block.
    int id = R.id.toolbar;
    ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the root to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new SceneLayoutLoadFailedBinding((LinearLayout) rootView, toolbar);
  }
}
