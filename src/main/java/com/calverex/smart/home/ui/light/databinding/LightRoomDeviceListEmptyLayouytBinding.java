/*
 * Binds the empty-state layout R.layout.light_room_device_list_empty_layouyt. inflate builds the
 * tree and calls bind, which finds four child views by id and passes them, with the
 * ConstraintLayout root, to the private constructor. bind throws a NullPointerException naming the
 * first missing id, so a returned binding always has all four fields set.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomDeviceListEmptyLayouytBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under empty_panel_bg.
   */
  @NonNull
  public final View emptyPanelBg;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout rlEmpty;

  @NonNull
  public final TextView tvNoRoomView;

  private LightRoomDeviceListEmptyLayouytBinding(@NonNull ConstraintLayout rootView,
      @NonNull View emptyPanelBg, @NonNull ImageView ivEmpty, @NonNull LinearLayout rlEmpty,
      @NonNull TextView tvNoRoomView) {
    this.rootView = rootView;
    this.emptyPanelBg = emptyPanelBg;
    this.ivEmpty = ivEmpty;
    this.rlEmpty = rlEmpty;
    this.tvNoRoomView = tvNoRoomView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightRoomDeviceListEmptyLayouytBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightRoomDeviceListEmptyLayouytBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root; parent only supplies LayoutParams,
    // and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.light_room_device_list_empty_layouyt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightRoomDeviceListEmptyLayouytBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Lookups run in the order empty_panel_bg, iv_empty, rl_empty, tv_no_room_view; if iv_empty is
    // absent, id stays R.id.iv_empty and the last two are never searched.
    missingId: {
      id = R.id.empty_panel_bg;
      View emptyPanelBg = ViewBindings.findChildViewById(rootView, id);
      if (emptyPanelBg == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.rl_empty;
      LinearLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.tv_no_room_view;
      TextView tvNoRoomView = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRoomView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root class throws
      // ClassCastException.
      return new LightRoomDeviceListEmptyLayouytBinding((ConstraintLayout) rootView, emptyPanelBg,
          ivEmpty, rlEmpty, tvNoRoomView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
