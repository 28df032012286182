/*
 * Gives typed access to the fifteen views of layout activity_assistant_style: a LinearLayout root,
 * a toolbar, a home container, and four rows that each hold a LinearLayout, a TextView and a
 * CheckBox. Both inflate overloads inflate the layout and hand its root to bind. bind looks up
 * each of the fourteen children by id in a fixed order and builds the binding only when every one
 * is found. The first id that finds nothing is reported by name in a NullPointerException, so a
 * binding that is returned never holds a null view.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

/**
 * Holds the views of layout R.layout.activity_assistant_style: toolbar, home entry rows and device entry rows.
 */
public final class ActivityAssistantStyleBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind rather than by a lookup, so the layout's top element
   * must be a LinearLayout; getRoot returns this same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final LinearLayout homeContainer;

  @NonNull
  public final LinearLayout homeTopItem;

  @NonNull
  public final TextView tvHomeTopLabel;

  @NonNull
  public final CheckBox cbHomeTop;

  @NonNull
  public final LinearLayout homeTopRightItem;

  @NonNull
  public final TextView tvHomeTopRightLabel;

  @NonNull
  public final CheckBox cbHomeTopRight;

  @NonNull
  public final LinearLayout deviceBottomItem;

  @NonNull
  public final TextView tvDeviceBottomLabel;

  @NonNull
  public final CheckBox cbDeviceBottom;

  @NonNull
  public final LinearLayout deviceFloatItem;

  @NonNull
  public final TextView tvDeviceFloatLabel;

  @NonNull
  public final CheckBox cbDeviceFloat;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null here;
   * each argument is copied into the field of the same name.
   */
  private ActivityAssistantStyleBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar, @NonNull LinearLayout homeContainer, @NonNull LinearLayout homeTopItem, @NonNull TextView tvHomeTopLabel, @NonNull CheckBox cbHomeTop, @NonNull LinearLayout homeTopRightItem, @NonNull TextView tvHomeTopRightLabel, @NonNull CheckBox cbHomeTopRight, @NonNull LinearLayout deviceBottomItem, @NonNull TextView tvDeviceBottomLabel, @NonNull CheckBox cbDeviceBottom, @NonNull LinearLayout deviceFloatItem, @NonNull TextView tvDeviceFloatLabel, @NonNull CheckBox cbDeviceFloat) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.homeContainer = homeContainer;
    this.homeTopItem = homeTopItem;
    this.tvHomeTopLabel = tvHomeTopLabel;
    this.cbHomeTop = cbHomeTop;
    this.homeTopRightItem = homeTopRightItem;
    this.tvHomeTopRightLabel = tvHomeTopRightLabel;
    this.cbHomeTopRight = cbHomeTopRight;
    this.deviceBottomItem = deviceBottomItem;
    this.tvDeviceBottomLabel = tvDeviceBottomLabel;
    this.cbDeviceBottom = cbDeviceBottom;
    this.deviceFloatItem = deviceFloatItem;
    this.tvDeviceFloatLabel = tvDeviceFloatLabel;
    this.cbDeviceFloat = cbDeviceFloat;
  }

  /**
   * Returns the exact LinearLayout given to bind, so a caller can place it in a window or parent
   * while still reading children through the fields.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the layout_ attributes on the root element are not
   * resolved against any parent.
   */
  @NonNull
  public static ActivityAssistantStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssistantStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it always returns the layout's own root rather
    // than the parent; bind depends on this to cast and search the right view.
    View root = inflater.inflate(R.layout.activity_assistant_style, parent, false);
    // Attaching is done separately here, so when attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssistantStyleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every failed lookup one exit: break skips the constructor call and
    // lands on the error code below, with id still holding the id that failed. For example, if
    // tv_home_top_label is absent, the lookups for toolbar, home_container and home_top_item
    // succeed, the fourth one breaks with id equal to R.id.tv_home_top_label, and the message
    // names that view.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById infers its return type from this variable, so a view that has this id
      // but is not a ThingCommonToolbar raises ClassCastException here instead of returning null.
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.home_container;
      LinearLayout homeContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeContainer == null) {
        break missingId;
      }

      id = R.id.home_top_item;
      LinearLayout homeTopItem = ViewBindings.findChildViewById(rootView, id);
      if (homeTopItem == null) {
        break missingId;
      }

      id = R.id.tv_home_top_label;
      TextView tvHomeTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTopLabel == null) {
        break missingId;
      }

      id = R.id.cb_home_top;
      CheckBox cbHomeTop = ViewBindings.findChildViewById(rootView, id);
      if (cbHomeTop == null) {
        break missingId;
      }

      id = R.id.home_top_right_item;
      LinearLayout homeTopRightItem = ViewBindings.findChildViewById(rootView, id);
      if (homeTopRightItem == null) {
        break missingId;
      }

      id = R.id.tv_home_top_right_label;
      TextView tvHomeTopRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTopRightLabel == null) {
        break missingId;
      }

      id = R.id.cb_home_top_right;
      CheckBox cbHomeTopRight = ViewBindings.findChildViewById(rootView, id);
      if (cbHomeTopRight == null) {
        break missingId;
      }

      id = R.id.device_bottom_item;
      LinearLayout deviceBottomItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceBottomItem == null) {
        break missingId;
      }

      id = R.id.tv_device_bottom_label;
      TextView tvDeviceBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceBottomLabel == null) {
        break missingId;
      }

      id = R.id.cb_device_bottom;
      CheckBox cbDeviceBottom = ViewBindings.findChildViewById(rootView, id);
      if (cbDeviceBottom == null) {
        break missingId;
      }

      id = R.id.device_float_item;
      LinearLayout deviceFloatItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceFloatItem == null) {
        break missingId;
      }

      id = R.id.tv_device_float_label;
      TextView tvDeviceFloatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceFloatLabel == null) {
        break missingId;
      }

      id = R.id.cb_device_float;
      CheckBox cbDeviceFloat = ViewBindings.findChildViewById(rootView, id);
      if (cbDeviceFloat == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new ActivityAssistantStyleBinding((LinearLayout) rootView, toolbar, homeContainer, homeTopItem, tvHomeTopLabel, cbHomeTop, homeTopRightItem, tvHomeTopRightLabel, cbHomeTopRight, deviceBottomItem, tvDeviceBottomLabel, cbDeviceBottom, deviceFloatItem, tvDeviceFloatLabel, cbDeviceFloat);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
