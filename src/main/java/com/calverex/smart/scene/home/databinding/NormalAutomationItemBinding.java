/*
 * Binds the normal_automation_item layout, a LinearLayout whose one required child is a
 * SceneAutoCardViewWrapper found by R.id.auto_card_wrapper. inflate builds the views and defers to
 * bind, so both entry points share the same lookup and failure path.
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

import com.calverex.smart.scene.home.R;
import com.calverex.smart.uibizcomponents.sceneAutoCard.wrapper.SceneAutoCardViewWrapper;

public final class NormalAutomationItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SceneAutoCardViewWrapper autoCardWrapper;

  public NormalAutomationItemBinding(@NonNull LinearLayout rootView,
      @NonNull SceneAutoCardViewWrapper autoCardWrapper) {
    this.rootView = rootView;
    this.autoCardWrapper = autoCardWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormalAutomationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.normal_automation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormalAutomationItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump straight to the shared throw after it. id is set
    // before the search so the thrown message can name the view that was not found.
    missingId: {
      id = R.id.auto_card_wrapper;
      SceneAutoCardViewWrapper autoCardWrapper = ViewBindings.findChildViewById(rootView, id);
      if (autoCardWrapper == null) {
        break missingId;
      }

      return new NormalAutomationItemBinding((LinearLayout) rootView, autoCardWrapper);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message ends in
    // id/auto_card_wrapper.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
