/*
 * Holds typed references to the scene_view_pager_fragment views: a LinearLayout root with a scene
 * tab wrapper, the included toolbar and a ViewPager. bind looks up the tab, then the toolbar's
 * root view, which it wraps in its own SceneToolbarLayoutBinding, and then the pager. It throws
 * with the resource name of the first id that is missing.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.calverex.smart.scene.home.R;
import com.calverex.smart.uibizcomponents.scenesTab.wrapper.ScenesTabViewWrapper;

public final class SceneViewPagerFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScenesTabViewWrapper sceneTab;

  @NonNull
  public final SceneToolbarLayoutBinding toolbar;

  @NonNull
  public final ViewPager viewPager;

  private SceneViewPagerFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ScenesTabViewWrapper sceneTab,
      @NonNull SceneToolbarLayoutBinding toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.sceneTab = sceneTab;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneViewPagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneViewPagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scene_view_pager_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneViewPagerFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scene_tab;
      ScenesTabViewWrapper sceneTab = ViewBindings.findChildViewById(rootView, id);
      if (sceneTab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The include is found as a plain View under its own id; its children are resolved by
      // SceneToolbarLayoutBinding.bind on the next step.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // When a toolbar child is missing, the exception comes from the inner bind and names that
      // child's id, not the toolbar id; the view pager lookup is then never reached.
      SceneToolbarLayoutBinding binding_toolbar = SceneToolbarLayoutBinding.bind(toolbar);

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only after the tab, the toolbar with all its children, and the pager are all found is the
      // root cast to LinearLayout and wrapped.
      return new SceneViewPagerFragmentBinding((LinearLayout) rootView, sceneTab, binding_toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
