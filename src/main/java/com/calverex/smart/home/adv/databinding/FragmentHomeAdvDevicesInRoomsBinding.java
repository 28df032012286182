/*
 * Binds the ten views of fragment_home_adv_devices_in_rooms to typed final fields, so a caller
 * reaches each without its own lookup. Both inflate overloads end in bind; the one without a
 * parent passes null and false. bind checks every view in a fixed order and returns a binding only
 * if all were found. Otherwise it throws a NullPointerException with the resource name of the
 * first absent id.
 */
package com.calverex.smart.home.adv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calverex.smart.home.adv.R;
import com.calverex.smart.rooms.devices.RoomTabLayout;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * The constructor stores each argument once; nothing here changes the fields later.
 */
public final class FragmentHomeAdvDevicesInRoomsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final ImageView menus;

  @NonNull
  public final TextView menusTag;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RoomTabLayout tabs;

  @NonNull
  public final FrameLayout tabsContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout toolbarTopView;

  /**
   * Argument order matches the lookup order in bind, after the root.
   */
  private FragmentHomeAdvDevicesInRoomsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton,
      @NonNull LinearLayout empty,
      @NonNull FrameLayout header,
      @NonNull ImageView menus,
      @NonNull TextView menusTag,
      @NonNull ViewPager2 pager,
      @NonNull RoomTabLayout tabs,
      @NonNull FrameLayout tabsContainer,
      @NonNull TextView title,
      @NonNull FrameLayout toolbarTopView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.empty = empty;
    this.header = header;
    this.menus = menus;
    this.menusTag = menusTag;
    this.pager = pager;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.title = title;
    this.toolbarTopView = toolbarTopView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeAdvDevicesInRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeAdvDevicesInRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends its layout params to root without root being added to it; addView below is the
    // only attach step.
    View root = inflater.inflate(R.layout.fragment_home_adv_devices_in_rooms, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeAdvDevicesInRoomsBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the return and reaches the throw, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.menus;
      ImageView menus = ViewBindings.findChildViewById(rootView, id);
      if (menus == null) {
        break missingId;
      }

      id = R.id.menus_tag;
      TextView menusTag = ViewBindings.findChildViewById(rootView, id);
      if (menusTag == null) {
        break missingId;
      }

      id = R.id.pager;
      // For example, if R.id.pager is missing, five views are found first and the sixth lookup
      // breaks out, naming pager in the message.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      // tabs must be a RoomTabLayout; a view of another class under R.id.tabs makes this
      // assignment throw ClassCastException.
      RoomTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_container;
      FrameLayout tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar_top_view;
      FrameLayout toolbarTopView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTopView == null) {
        break missingId;
      }

      // Casting rootView ties the root to LinearLayout, the type getRoot returns.
      return new FragmentHomeAdvDevicesInRoomsBinding((LinearLayout) rootView, backButton, empty, header, menus, menusTag, pager, tabs, tabsContainer, title, toolbarTopView);
    }
    // getResourceName throws Resources.NotFoundException for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
