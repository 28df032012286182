/*
 * Binds R.layout.light_room_selector_card to an ImageView, a RecyclerView and a TextView under a
 * LinearLayout root. inflate builds the tree and delegates to bind. bind finds the three children
 * in a fixed order and constructs the binding only if all exist; otherwise it throws a
 * NullPointerException naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomSelectorCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRoomSelectorEdit;

  /**
   * Only the reference is held; nothing here sets an adapter or layout manager on this list.
   */
  @NonNull
  public final RecyclerView rvRoomSelectorList;

  @NonNull
  public final TextView tvRoomSelectorTitle;

  private LightRoomSelectorCardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivRoomSelectorEdit, @NonNull RecyclerView rvRoomSelectorList,
      @NonNull TextView tvRoomSelectorTitle) {
    this.rootView = rootView;
    this.ivRoomSelectorEdit = ivRoomSelectorEdit;
    this.rvRoomSelectorList = rvRoomSelectorList;
    this.tvRoomSelectorTitle = tvRoomSelectorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightRoomSelectorCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightRoomSelectorCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root rather than parent; a true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.light_room_selector_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightRoomSelectorCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Example: with iv_room_selector_edit present but rv_room_selector_list absent, the second
    // check breaks, id stays R.id.rv_room_selector_list, and tv_room_selector_title is never
    // searched.
    missingId: {
      id = R.id.iv_room_selector_edit;
      ImageView ivRoomSelectorEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomSelectorEdit == null) {
        break missingId;
      }

      id = R.id.rv_room_selector_list;
      RecyclerView rvRoomSelectorList = ViewBindings.findChildViewById(rootView, id);
      if (rvRoomSelectorList == null) {
        break missingId;
      }

      id = R.id.tv_room_selector_title;
      TextView tvRoomSelectorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomSelectorTitle == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new LightRoomSelectorCardBinding((LinearLayout) rootView, ivRoomSelectorEdit,
          rvRoomSelectorList, tvRoomSelectorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
