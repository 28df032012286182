/*
 * Binds the fragment layout fragment_scene_find_more, a LinearLayout root, to a common toolbar, a
 * TabLayout and a ViewPager2. Only the three-argument inflate exists here. It inflates detached,
 * optionally adds the root to parent, and passes the root to bind, which looks up the three ids in
 * order or throws.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;
import com.google.android.material.tabs.TabLayout;

public final class FragmentSceneFindMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentSceneFindMoreBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSceneFindMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent can be null when attachToParent is false; the root then receives no layout params
    // from a container.
    View root = inflater.inflate(R.layout.fragment_scene_find_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSceneFindMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // toolbar is checked first, then tab_layout, then view_pager, and the error names whichever
      // of these is missing first.
      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      // The binding only stores references; it does not link the tabs and the pager to each other.
      return new FragmentSceneFindMoreBinding((LinearLayout) rootView, toolbar, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
