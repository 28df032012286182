/*
 * Binds a layout rooted in a ConstraintLayout to two required children, an icon view and a text
 * view. inflate builds the view tree and passes its root to bind, which looks up each child in
 * turn and throws if one is absent, so a binding returned by bind holds non-null views.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.widget.ThingSimpleDraweeView;

public final class ItemSpacePageSceneBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ThingSimpleDraweeView sceneIcon;

  @NonNull
  public final TextView alarmText;

  public ItemSpacePageSceneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThingSimpleDraweeView sceneIcon, @NonNull TextView alarmText) {
    this.rootView = rootView;
    this.sceneIcon = sceneIcon;
    this.alarmText = alarmText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but not attached so it can supply layout params while the returned view
    // stays the layout root.
    View root = inflater.inflate(R.layout.s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageSceneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id records the lookup in progress and a break leaves the block with it; if the icon is found
    // but the text view is not, the message names the text view's id.
    missingId: {
      id = R.id.q;
      // findChildViewById searches the descendants of rootView and the assignment casts the
      // result, so a child of another type throws ClassCastException.
      ThingSimpleDraweeView sceneIcon = ViewBindings.findChildViewById(rootView, id);
      if (sceneIcon == null) {
        break missingId;
      }

      id = R.id.F;
      TextView alarmText = ViewBindings.findChildViewById(rootView, id);
      if (alarmText == null) {
        break missingId;
      }

      return new ItemSpacePageSceneBinding((ConstraintLayout) rootView, sceneIcon, alarmText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
