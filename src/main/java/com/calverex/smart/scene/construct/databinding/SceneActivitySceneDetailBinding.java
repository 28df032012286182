/*
 * Binds the scene detail page's layout. inflate builds the tree, then bind looks up thirteen child
 * views by id in a fixed order and binds the load-failed section through
 * SceneLayoutLoadFailedBinding. Every field is required, so a layout that lacks any of these ids
 * fails when bound rather than leaving a null field for later code to trip over. Callers reach the
 * views through the public fields and the root through getRoot.
 */
package com.calverex.smart.scene.construct.databinding;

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
import com.calverex.smart.scene.construct.R;
import com.calverex.smart.scene.construct.widget.SceneInfoSwitchItem;
import com.calverex.smart.scene.construct.widget.SceneNameEditText;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class SceneActivitySceneDetailBinding implements ViewBinding {
  /**
   * The page root is private and exposed only through getRoot, typed as FrameLayout because bind
   * casts to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both this layout and the nested load-failed layout carry a view with R.id.toolbar. This field
   * gets whichever one the lookup in bind reaches first.
   */
  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final TextView tvSceneName;

  @NonNull
  public final SceneNameEditText etSceneName;

  @NonNull
  public final LinearLayout llConditions;

  @NonNull
  public final TextView btnAddCondition;

  @NonNull
  public final TextView tvPreConditions;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final TextView btnAddAction;

  @NonNull
  public final SceneInfoSwitchItem infoSwitchItem;

  @NonNull
  public final TextView tvSceneStyle;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSave;

  /**
   * This section is held as a binding rather than a view, so its toolbar is reached as
   * layoutLoadFailed.toolbar and its root through layoutLoadFailed.getRoot().
   */
  @NonNull
  public final SceneLayoutLoadFailedBinding layoutLoadFailed;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private SceneActivitySceneDetailBinding(@NonNull FrameLayout rootView, @NonNull ThingCommonToolbar toolbar, @NonNull TextView tvSceneName, @NonNull SceneNameEditText etSceneName, @NonNull LinearLayout llConditions, @NonNull TextView btnAddCondition, @NonNull TextView tvPreConditions, @NonNull LinearLayout llActions, @NonNull TextView btnAddAction, @NonNull SceneInfoSwitchItem infoSwitchItem, @NonNull TextView tvSceneStyle, @NonNull Button btnDelete, @NonNull Button btnSave, @NonNull SceneLayoutLoadFailedBinding layoutLoadFailed) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvSceneName = tvSceneName;
    this.etSceneName = etSceneName;
    this.llConditions = llConditions;
    this.btnAddCondition = btnAddCondition;
    this.tvPreConditions = tvPreConditions;
    this.llActions = llActions;
    this.btnAddAction = btnAddAction;
    this.infoSwitchItem = infoSwitchItem;
    this.tvSceneStyle = tvSceneStyle;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.layoutLoadFailed = layoutLoadFailed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneActivitySceneDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SceneActivitySceneDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the binding's root is the inflated view, not the
    // parent. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.scene_activity_scene_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneActivitySceneDetailBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this order, and the first missing one ends the block. For example, if
    // both btn_delete and btn_save are absent, the message names btn_delete.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the root's children in child order and returns the first match.
      // Because the load-failed section also holds an R.id.toolbar, reordering the layout's
      // children can change which toolbar this finds.
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_scene_name;
      TextView tvSceneName = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneName == null) {
        break missingId;
      }

      id = R.id.et_scene_name;
      SceneNameEditText etSceneName = ViewBindings.findChildViewById(rootView, id);
      if (etSceneName == null) {
        break missingId;
      }

      id = R.id.ll_conditions;
      LinearLayout llConditions = ViewBindings.findChildViewById(rootView, id);
      if (llConditions == null) {
        break missingId;
      }

      id = R.id.btn_add_condition;
      TextView btnAddCondition = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCondition == null) {
        break missingId;
      }

      id = R.id.tv_pre_conditions;
      TextView tvPreConditions = ViewBindings.findChildViewById(rootView, id);
      if (tvPreConditions == null) {
        break missingId;
      }

      id = R.id.ll_actions;
      LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.btn_add_action;
      TextView btnAddAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAction == null) {
        break missingId;
      }

      id = R.id.info_switch_item;
      SceneInfoSwitchItem infoSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (infoSwitchItem == null) {
        break missingId;
      }

      id = R.id.tv_scene_style;
      TextView tvSceneStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneStyle == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layout_load_failed;
      View layoutLoadFailed = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadFailed == null) {
        break missingId;
      }
      // If a view is missing inside this nested bind, it throws with the nested layout's id, not
      // an id from this list.
      SceneLayoutLoadFailedBinding binding_layoutLoadFailed = SceneLayoutLoadFailedBinding.bind(layoutLoadFailed);

      return new SceneActivitySceneDetailBinding((FrameLayout) rootView, toolbar, tvSceneName, etSceneName, llConditions, btnAddCondition, tvPreConditions, llActions, btnAddAction, infoSwitchItem, tvSceneStyle, btnDelete, btnSave, binding_layoutLoadFailed);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
