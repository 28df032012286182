/*
 * Holds typed references to the views of the activity_home_adv_add_entry layout. inflate builds
 * the layout and passes its root to bind. bind looks up each required child by id in a fixed
 * order, then either returns a binding holding all of them or throws naming the first id it could
 * not find. The root must be a LinearLayout, since bind casts it unchecked, and getRoot hands that
 * same root back.
 */
package com.calverex.smart.home.adv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calverex.smart.home.adv.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * All twelve view fields are non-null once built, because bind calls the constructor only after
 * every lookup succeeds.
 */
public final class ActivityHomeAdvAddEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView complete;

  @NonNull
  public final TextView filter;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final Button guideNext;

  @NonNull
  public final TextView imvFilterCount;

  @NonNull
  public final FrameLayout layoutguide;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView tabDevice;

  @NonNull
  public final TextView tabNormal;

  @NonNull
  public final TextView tabScene;

  /**
   * Private, so bind's checks guard every instance.
   */
  private ActivityHomeAdvAddEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancel,
      @NonNull TextView complete,
      @NonNull TextView filter,
      @NonNull LinearLayout filterContainer,
      @NonNull Button guideNext,
      @NonNull TextView imvFilterCount,
      @NonNull FrameLayout layoutguide,
      @NonNull ViewPager2 pager,
      @NonNull TextView status,
      @NonNull TextView tabDevice,
      @NonNull TextView tabNormal,
      @NonNull TextView tabScene) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.complete = complete;
    this.filter = filter;
    this.filterContainer = filterContainer;
    this.guideNext = guideNext;
    this.imvFilterCount = imvFilterCount;
    this.layoutguide = layoutguide;
    this.pager = pager;
    this.status = status;
    this.tabDevice = tabDevice;
    this.tabNormal = tabNormal;
    this.tabScene = tabScene;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeAdvAddEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeAdvAddEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told false, so it returns the layout's own root, which bind needs.
    // parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_home_adv_add_entry, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeAdvAddEntryBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that was missing.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below; only a full pass
    // reaches the return.
    missingId: {
      id = R.id.cancel;
      // findChildViewById searches below rootView, not rootView itself.
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.filter;
      TextView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.filter_container;
      LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.guide_next;
      Button guideNext = ViewBindings.findChildViewById(rootView, id);
      if (guideNext == null) {
        break missingId;
      }

      id = R.id.imv_filter_count;
      TextView imvFilterCount = ViewBindings.findChildViewById(rootView, id);
      if (imvFilterCount == null) {
        break missingId;
      }

      id = R.id.layoutguide;
      FrameLayout layoutguide = ViewBindings.findChildViewById(rootView, id);
      if (layoutguide == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.tab_device;
      TextView tabDevice = ViewBindings.findChildViewById(rootView, id);
      if (tabDevice == null) {
        break missingId;
      }

      id = R.id.tab_normal;
      TextView tabNormal = ViewBindings.findChildViewById(rootView, id);
      if (tabNormal == null) {
        break missingId;
      }

      id = R.id.tab_scene;
      TextView tabScene = ViewBindings.findChildViewById(rootView, id);
      if (tabScene == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityHomeAdvAddEntryBinding((LinearLayout) rootView, cancel, complete, filter, filterContainer, guideNext, imvFilterCount, layoutguide, pager, status, tabDevice, tabNormal, tabScene);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with no R.id.tab_scene view, the first eleven lookups pass. The message then
    // carries tab_scene's resource name, which getResourceName builds as package:type/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
