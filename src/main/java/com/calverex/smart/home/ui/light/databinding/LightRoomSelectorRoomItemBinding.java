/*
 * Binds R.layout.light_room_selector_room_item to an ImageView and a TextView under a LinearLayout
 * root. inflate builds the tree and calls bind. bind checks both ids in order and constructs the
 * binding only if both are found; otherwise it throws a NullPointerException naming the missing
 * id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomSelectorRoomItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRoomSelected;

  @NonNull
  public final TextView tvRoomName;

  private LightRoomSelectorRoomItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRoomSelected, @NonNull TextView tvRoomName) {
    this.rootView = rootView;
    this.ivRoomSelected = ivRoomSelected;
    this.tvRoomName = tvRoomName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightRoomSelectorRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightRoomSelectorRoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attaching is done by hand when asked, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.light_room_selector_room_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightRoomSelectorRoomItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // If only tv_room_name is missing, the first lookup passes, id is left as R.id.tv_room_name,
    // and the error names that id.
    missingId: {
      id = R.id.iv_room_selected;
      ImageView ivRoomSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomSelected == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView tvRoomName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LightRoomSelectorRoomItemBinding((LinearLayout) rootView, ivRoomSelected,
          tvRoomName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
