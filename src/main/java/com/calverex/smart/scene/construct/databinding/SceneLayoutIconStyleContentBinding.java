/*
 * Binds the icon style editor's content section: a palette list, an icon list, and a preview
 * section bound through SceneLayoutIconStylePreviewBinding. It can be inflated on its own. It is
 * also bound inside SceneActivityIconStyleExtensionBinding, whose bind passes the included view to
 * this class's bind.
 */
package com.calverex.smart.scene.construct.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.construct.R;
import com.calverex.smart.scene.construct.databinding.SceneLayoutIconStylePreviewBinding;

public final class SceneLayoutIconStyleContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These are plain RecyclerViews. The caller must give them a layout manager and an adapter
   * before any item is shown.
   */
  @NonNull
  public final RecyclerView rvPalette;

  @NonNull
  public final RecyclerView rvIcon;

  @NonNull
  public final SceneLayoutIconStylePreviewBinding preview;

  private SceneLayoutIconStyleContentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPalette, @NonNull RecyclerView rvIcon, @NonNull SceneLayoutIconStylePreviewBinding preview) {
    this.rootView = rootView;
    this.rvPalette = rvPalette;
    this.rvIcon = rvIcon;
    this.preview = preview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneLayoutIconStyleContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneLayoutIconStyleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the binding's root is the inflated view. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.scene_layout_icon_style_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneLayoutIconStyleContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_palette;
      RecyclerView rvPalette = ViewBindings.findChildViewById(rootView, id);
      if (rvPalette == null) {
        break missingId;
      }

      id = R.id.rv_icon;
      RecyclerView rvIcon = ViewBindings.findChildViewById(rootView, id);
      if (rvIcon == null) {
        break missingId;
      }

      // The preview is found as a plain view and then bound below. If iv_background or iv_icon is
      // missing under it, the exception names that inner id, not preview.
      id = R.id.preview;
      View preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }
      SceneLayoutIconStylePreviewBinding binding_preview = SceneLayoutIconStylePreviewBinding.bind(preview);

      // The cast requires this layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new SceneLayoutIconStyleContentBinding((LinearLayout) rootView, rvPalette, rvIcon, binding_preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
