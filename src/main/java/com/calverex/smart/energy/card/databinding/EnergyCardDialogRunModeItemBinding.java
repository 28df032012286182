/*
 * Binds one row layout whose root is a LinearLayout holding a ThingSimpleDraweeView, two
 * ThingTextViews and an ImageView. Only the three-argument inflate exists here, so every inflation
 * names a parent, which may be null, and an attach flag. The result goes through bind, which finds
 * the four children by ID and stops at the first one absent.
 */
package com.calverex.smart.energy.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.energy.card.R;
import com.calverex.smart.widget.ThingSimpleDraweeView;
import com.calverex.smart.widget.ThingTextView;

public final class EnergyCardDialogRunModeItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ThingSimpleDraweeView iconImage;

  @NonNull
  public final ThingTextView labelText;

  @NonNull
  public final ImageView checkImage;

  /**
   * Refers to the same object as rootView; bind passes the root, cast to LinearLayout, for both
   * fields.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ThingTextView valueText;

  public EnergyCardDialogRunModeItemBinding(@NonNull LinearLayout rootView,
      @NonNull ThingSimpleDraweeView iconImage, @NonNull ThingTextView labelText,
      @NonNull ImageView checkImage, @NonNull LinearLayout contentLayout,
      @NonNull ThingTextView valueText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.checkImage = checkImage;
    this.contentLayout = contentLayout;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnergyCardDialogRunModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attach false lets the row's XML layout params be resolved
    // against that parent without adding the row, leaving addView to the flag below.
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnergyCardDialogRunModeItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.L;
      ThingSimpleDraweeView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.M;
      ThingTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.N;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      // No lookup here, so this entry can never trigger the missing-view error; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.O;
      ThingTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new EnergyCardDialogRunModeItemBinding((LinearLayout) rootView, iconImage, labelText,
          checkImage, contentLayout, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
