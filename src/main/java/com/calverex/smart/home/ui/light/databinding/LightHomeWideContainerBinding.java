/*
 * Binds the wide home layout R.layout.light_home_wide_container to typed fields. inflate builds
 * the view tree and hands it to bind. bind looks up twelve child views by id and passes them, with
 * the LinearLayout root, to the private constructor. Every field is final and set once there, so
 * callers only ever see a binding that bind has already checked. A missing child makes bind throw
 * a NullPointerException naming the first id it could not find, so no partly filled binding is
 * built.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.calverex.smart.home.ui.light.R;

public final class LightHomeWideContainerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout rather
   * than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public child field is non-null because bind refuses to construct the binding unless that
   * view's lookup succeeded.
   */
  @NonNull
  public final FrameLayout devicePanelContentContainer;

  @NonNull
  public final FrameLayout devicePanelHeaderContainer;

  @NonNull
  public final FrameLayout leftColumnContainer;

  /**
   * Four of the twelve children are RecyclerViews (leftColumnList, rightColumnList,
   * wideMainExtraGroup, wideStickyGroup); nothing here gives them an adapter or layout manager.
   */
  @NonNull
  public final RecyclerView leftColumnList;

  @NonNull
  public final FrameLayout mainColumnContainer;

  @NonNull
  public final FrameLayout mainExtraContainer;

  @NonNull
  public final FrameLayout rightColumnContainer;

  @NonNull
  public final RecyclerView rightColumnList;

  @NonNull
  public final AppBarLayout wideAppBar;

  @NonNull
  public final RecyclerView wideMainExtraGroup;

  @NonNull
  public final RecyclerView wideStickyGroup;

  @NonNull
  public final ViewPager2 wideViewpager2;

  /**
   * Private, so bind is the only way to build an instance; it stores references without checking
   * them and relies on bind for non-null arguments.
   */
  private LightHomeWideContainerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout devicePanelContentContainer,
      @NonNull FrameLayout devicePanelHeaderContainer, @NonNull FrameLayout leftColumnContainer,
      @NonNull RecyclerView leftColumnList, @NonNull FrameLayout mainColumnContainer,
      @NonNull FrameLayout mainExtraContainer, @NonNull FrameLayout rightColumnContainer,
      @NonNull RecyclerView rightColumnList, @NonNull AppBarLayout wideAppBar,
      @NonNull RecyclerView wideMainExtraGroup, @NonNull RecyclerView wideStickyGroup,
      @NonNull ViewPager2 wideViewpager2) {
    this.rootView = rootView;
    this.devicePanelContentContainer = devicePanelContentContainer;
    this.devicePanelHeaderContainer = devicePanelHeaderContainer;
    this.leftColumnContainer = leftColumnContainer;
    this.leftColumnList = leftColumnList;
    this.mainColumnContainer = mainColumnContainer;
    this.mainExtraContainer = mainExtraContainer;
    this.rightColumnContainer = rightColumnContainer;
    this.rightColumnList = rightColumnList;
    this.wideAppBar = wideAppBar;
    this.wideMainExtraGroup = wideMainExtraGroup;
    this.wideStickyGroup = wideStickyGroup;
    this.wideViewpager2 = wideViewpager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LightHomeWideContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LightHomeWideContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build LayoutParams for the root, but attach is
    // false so inflate returns the layout root rather than the parent; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.light_home_wide_container, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end in bind, so they get the same checks as a direct bind call on an
    // existing view.
    return bind(root);
  }

  @NonNull
  public static LightHomeWideContainerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Each lookup sets id before searching, and lookups run in a fixed order, so a break out of
    // this labeled block skips the rest and jumps to the throw below.
    missingId: {
      id = R.id.device_panel_content_container;
      // ViewBindings.findChildViewById searches below rootView, not rootView itself; assigning to
      // FrameLayout throws ClassCastException if the view under that id has a different class.
      FrameLayout devicePanelContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (devicePanelContentContainer == null) {
        break missingId;
      }

      id = R.id.device_panel_header_container;
      FrameLayout devicePanelHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (devicePanelHeaderContainer == null) {
        break missingId;
      }

      id = R.id.left_column_container;
      FrameLayout leftColumnContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftColumnContainer == null) {
        break missingId;
      }

      id = R.id.left_column_list;
      RecyclerView leftColumnList = ViewBindings.findChildViewById(rootView, id);
      if (leftColumnList == null) {
        break missingId;
      }

      id = R.id.main_column_container;
      FrameLayout mainColumnContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainColumnContainer == null) {
        break missingId;
      }

      id = R.id.main_extra_container;
      FrameLayout mainExtraContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainExtraContainer == null) {
        break missingId;
      }

      id = R.id.right_column_container;
      FrameLayout rightColumnContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightColumnContainer == null) {
        break missingId;
      }

      id = R.id.right_column_list;
      RecyclerView rightColumnList = ViewBindings.findChildViewById(rootView, id);
      if (rightColumnList == null) {
        break missingId;
      }

      // Example: if wide_app_bar is absent but the eight views before it exist, the break leaves
      // id as R.id.wide_app_bar, and the last three views are never searched.
      id = R.id.wide_app_bar;
      AppBarLayout wideAppBar = ViewBindings.findChildViewById(rootView, id);
      if (wideAppBar == null) {
        break missingId;
      }

      id = R.id.wide_main_extra_group;
      RecyclerView wideMainExtraGroup = ViewBindings.findChildViewById(rootView, id);
      if (wideMainExtraGroup == null) {
        break missingId;
      }

      id = R.id.wide_sticky_group;
      RecyclerView wideStickyGroup = ViewBindings.findChildViewById(rootView, id);
      if (wideStickyGroup == null) {
        break missingId;
      }

      id = R.id.wide_viewpager2;
      ViewPager2 wideViewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (wideViewpager2 == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new LightHomeWideContainerBinding((LinearLayout) rootView, devicePanelContentContainer,
          devicePanelHeaderContainer, leftColumnContainer, leftColumnList, mainColumnContainer,
          mainExtraContainer, rightColumnContainer, rightColumnList, wideAppBar,
          wideMainExtraGroup, wideStickyGroup, wideViewpager2);
    }
    // Reached only through a break; getResourceName turns the int id into package:type/entry text,
    // such as package:id/wide_app_bar, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
