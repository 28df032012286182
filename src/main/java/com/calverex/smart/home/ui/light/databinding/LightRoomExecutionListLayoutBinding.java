/*
 * Binds R.layout.light_room_execution_list_layout to six typed child views under a LinearLayout
 * root. inflate builds the tree and delegates to bind. bind searches for each id in a fixed order
 * and calls the private constructor only once all six are found; otherwise it throws a
 * NullPointerException naming the first missing id. Three children are typed as ThingTextView or
 * ThingImageView, so a layout that puts another class under those ids fails with
 * ClassCastException at lookup.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.widget.ThingImageView;
import com.calverex.smart.widget.ThingTextView;

public final class LightRoomExecutionListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * hint and sectionTitle share the type ThingTextView; only their ids tell them apart.
   */
  @NonNull
  public final ThingTextView hint;

  @NonNull
  public final LinearLayout hintLayout;

  @NonNull
  public final ThingImageView icon;

  @NonNull
  public final RecyclerView recyclerListView;

  @NonNull
  public final LinearLayout sectionContainer;

  @NonNull
  public final ThingTextView sectionTitle;

  /**
   * Private, so bind is the sole way in; it stores the references without checking them.
   */
  private LightRoomExecutionListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ThingTextView hint, @NonNull LinearLayout hintLayout, @NonNull ThingImageView icon,
      @NonNull RecyclerView recyclerListView, @NonNull LinearLayout sectionContainer,
      @NonNull ThingTextView sectionTitle) {
    this.rootView = rootView;
    this.hint = hint;
    this.hintLayout = hintLayout;
    this.icon = icon;
    this.recyclerListView = recyclerListView;
    this.sectionContainer = sectionContainer;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightRoomExecutionListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightRoomExecutionListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's LayoutParams; attaching happens by hand below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.light_room_execution_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LightRoomExecutionListLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Example: if recycler_list_view is missing, hint, hint_layout and icon are found first, id is
    // left as R.id.recycler_list_view, and section_container and section_title are never looked
    // up.
    missingId: {
      id = R.id.hint;
      ThingTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.hint_layout;
      LinearLayout hintLayout = ViewBindings.findChildViewById(rootView, id);
      if (hintLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ThingImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.recycler_list_view;
      RecyclerView recyclerListView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerListView == null) {
        break missingId;
      }

      id = R.id.section_container;
      LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionContainer == null) {
        break missingId;
      }

      id = R.id.section_title;
      ThingTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new LightRoomExecutionListLayoutBinding((LinearLayout) rootView, hint, hintLayout,
          icon, recyclerListView, sectionContainer, sectionTitle);
    }
    // getResourceName gives package:type/entry text for the id left by the break, so the message
    // names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
