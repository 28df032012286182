/*
 * View binding for the dropdown menu layout: it inflates the layout and binds its single popover
 * view, exposing the root FrameLayout and the popover.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.scene.home.R;
import com.calverex.smart.widget.common.popover.ThingCommonPopover;

public final class DropdownMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ThingCommonPopover listPopover;

  private DropdownMenuLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ThingCommonPopover listPopover) {
    this.rootView = rootView;
    this.listPopover = listPopover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added by hand, so a null parent with attachToParent true
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.dropdown_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownMenuLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.list_popover;
    // Searches the root's children for the popover; if it is not found, a NullPointerException
    // names the resource id.
    ThingCommonPopover listPopover = ViewBindings.findChildViewById(rootView, id);
    if (listPopover == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout, or the cast throws.
    return new DropdownMenuLayoutBinding((FrameLayout) rootView, listPopover);
  }
}
