/*
 * Wraps a dialog layout rooted in a FrameLayout that holds two ThingTextViews, a LinearLayout, two
 * plain Views, a RecyclerView and a further ThingTextView. inflate builds the view tree from a
 * layout resource and hands it to bind. bind resolves the seven children in declaration order and
 * returns them through public final fields and getRoot.
 */
package com.calverex.smart.energy.card.databinding;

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

import com.calverex.smart.energy.card.R;
import com.calverex.smart.widget.ThingTextView;

public final class EnergyCardDialogRunModeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ThingTextView titleText;

  @NonNull
  public final ThingTextView subtitleText;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView modeList;

  @NonNull
  public final ThingTextView footerText;

  @NonNull
  public final View footerDivider;

  public EnergyCardDialogRunModeBinding(@NonNull FrameLayout rootView,
      @NonNull ThingTextView titleText, @NonNull ThingTextView subtitleText,
      @NonNull LinearLayout container, @NonNull View dividerView,
      @NonNull RecyclerView modeList, @NonNull ThingTextView footerText,
      @NonNull View footerDivider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.container = container;
    this.dividerView = dividerView;
    this.modeList = modeList;
    this.footerText = footerText;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnergyCardDialogRunModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: inflates with no parent, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnergyCardDialogRunModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it always returns the inflated view itself; attachment
    // happens only through the explicit addView, and bind gets the same root either way.
    View root = inflater.inflate(R.layout.g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnergyCardDialogRunModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.e;
      ThingTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.g;
      ThingTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.i;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.j;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.J;
      RecyclerView modeList = ViewBindings.findChildViewById(rootView, id);
      if (modeList == null) {
        break missingId;
      }

      id = R.id.U;
      ThingTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.V;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      return new EnergyCardDialogRunModeBinding((FrameLayout) rootView, titleText, subtitleText,
          container, dividerView, modeList, footerText, footerDivider);
    }
    // Reached only through a break: getResourceName turns the numeric id into its resource name
    // for the message, and no binding object is created.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
