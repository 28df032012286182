/*
 * Holds typed references to the scene_toolbar_layout views: a LinearLayout root, the avatar, a
 * menu container with add, AI and scene-log icons, a badge container for the scene log and the
 * home-name nav wrapper. inflate builds the tree and passes its root to bind. bind resolves all
 * seven child views by id in a fixed order. It returns a binding holding every one, or throws
 * naming the first id it could not find. SceneViewPagerFragmentBinding calls this bind on the
 * toolbar view it includes, so a missing toolbar child fails that outer bind as well.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.scene.home.R;
import com.calverex.smart.uibizcomponents.home.nav.wrapper.SceneNavViewWrapper;
import com.facebook.drawee.view.SimpleDraweeView;

public final class SceneToolbarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View badgeContainerSceneLog;

  @NonNull
  public final SimpleDraweeView ivAvatar;

  @NonNull
  public final ImageView ivMenuAddSmart;

  @NonNull
  public final ImageView ivMenuAi;

  @NonNull
  public final ImageView ivMenuSceneLog;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final SceneNavViewWrapper navHomeName;

  private SceneToolbarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View badgeContainerSceneLog,
      @NonNull SimpleDraweeView ivAvatar,
      @NonNull ImageView ivMenuAddSmart,
      @NonNull ImageView ivMenuAi,
      @NonNull ImageView ivMenuSceneLog,
      @NonNull LinearLayout llMenu,
      @NonNull SceneNavViewWrapper navHomeName) {
    this.rootView = rootView;
    this.badgeContainerSceneLog = badgeContainerSceneLog;
    this.ivAvatar = ivAvatar;
    this.ivMenuAddSmart = ivMenuAddSmart;
    this.ivMenuAi = ivMenuAi;
    this.ivMenuSceneLog = ivMenuSceneLog;
    this.llMenu = llMenu;
    this.navHomeName = navHomeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the call returns the toolbar root rather than the
    // parent; the addView below attaches it instead. A null parent with attachToParent true throws
    // there.
    View root = inflater.inflate(R.layout.scene_toolbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneToolbarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a lookup returns null the break leaves id on that
    // view. Only the first missing view is reported, and the views after it are never looked up.
    missingId: {
      id = R.id.badge_container_scene_log;
      View badgeContainerSceneLog = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainerSceneLog == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      SimpleDraweeView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_menu_add_smart;
      ImageView ivMenuAddSmart = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuAddSmart == null) {
        break missingId;
      }

      id = R.id.iv_menu_ai;
      ImageView ivMenuAi = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuAi == null) {
        break missingId;
      }

      id = R.id.iv_menu_scene_log;
      ImageView ivMenuSceneLog = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuSceneLog == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.nav_home_name;
      SceneNavViewWrapper navHomeName = ViewBindings.findChildViewById(rootView, id);
      if (navHomeName == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; the root is cast to LinearLayout, so
      // another root type throws ClassCastException.
      return new SceneToolbarLayoutBinding((LinearLayout) rootView, badgeContainerSceneLog, ivAvatar, ivMenuAddSmart, ivMenuAi, ivMenuSceneLog, llMenu, navHomeName);
    }
    // getResourceName turns the numeric id into its package:type/name form, giving a message such
    // as "Missing required view with ID: " followed by that name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
