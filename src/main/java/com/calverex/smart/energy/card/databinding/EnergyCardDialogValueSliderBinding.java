/*
 * Binds the largest of these dialog layouts: a FrameLayout root with two ImageViews, three
 * LinearLayouts, eight ThingTextViews, a SeekBar and two plain Views. Both inflate overloads end
 * in bind, which resolves the seventeen children one after another. It builds the binding only
 * once all of them have been found.
 */
package com.calverex.smart.energy.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.energy.card.R;
import com.calverex.smart.widget.ThingTextView;

public final class EnergyCardDialogValueSliderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView iconLeft;

  @NonNull
  public final ImageView iconRight;

  @NonNull
  public final ThingTextView titleText;

  @NonNull
  public final ThingTextView valueText;

  @NonNull
  public final View dividerTop;

  /**
   * The text views for this row are looked up from the root, not from this layout, so bind does
   * not check that they sit inside it.
   */
  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final ThingTextView rowOneLabel;

  @NonNull
  public final ThingTextView rowOneValue;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final ThingTextView rowTwoLabel;

  @NonNull
  public final ThingTextView rowTwoValue;

  @NonNull
  public final LinearLayout rowThree;

  @NonNull
  public final ThingTextView rowThreeLabel;

  @NonNull
  public final ThingTextView rowThreeValue;

  /**
   * bind only locates this SeekBar and sets no listener, progress or range, so configuring it is
   * left to whoever holds the binding.
   */
  @NonNull
  public final SeekBar slider;

  @NonNull
  public final ThingTextView hintText;

  @NonNull
  public final View dividerBottom;

  /**
   * Takes every view already resolved and does no lookups or checks of its own, so calling it
   * directly skips bind's missing-view error.
   */
  public EnergyCardDialogValueSliderBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconLeft, @NonNull ImageView iconRight, @NonNull ThingTextView titleText,
      @NonNull ThingTextView valueText, @NonNull View dividerTop, @NonNull LinearLayout rowOne,
      @NonNull ThingTextView rowOneLabel, @NonNull ThingTextView rowOneValue,
      @NonNull LinearLayout rowTwo, @NonNull ThingTextView rowTwoLabel,
      @NonNull ThingTextView rowTwoValue, @NonNull LinearLayout rowThree,
      @NonNull ThingTextView rowThreeLabel, @NonNull ThingTextView rowThreeValue,
      @NonNull SeekBar slider, @NonNull ThingTextView hintText, @NonNull View dividerBottom) {
    this.rootView = rootView;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.titleText = titleText;
    this.valueText = valueText;
    this.dividerTop = dividerTop;
    this.rowOne = rowOne;
    this.rowOneLabel = rowOneLabel;
    this.rowOneValue = rowOneValue;
    this.rowTwo = rowTwo;
    this.rowTwoLabel = rowTwoLabel;
    this.rowTwoValue = rowTwoValue;
    this.rowThree = rowThree;
    this.rowThreeLabel = rowThreeLabel;
    this.rowThreeValue = rowThreeValue;
    this.slider = slider;
    this.hintText = hintText;
    this.dividerBottom = dividerBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnergyCardDialogValueSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root FrameLayout's XML layout params have nothing to resolve against; the
    // caller attaches the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnergyCardDialogValueSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent, so bind always receives the inflated
    // FrameLayout even when attachToParent is true.
    View root = inflater.inflate(R.layout.i, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnergyCardDialogValueSliderBinding bind(@NonNull View rootView) {
    int id;
    // Seventeen checks run in sequence; an early miss skips all later lookups, so one message
    // reports only the first absent ID even if several are missing.
    missingId: {
      id = R.id.a;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.b;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.e;
      ThingTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.g;
      ThingTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.j;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.m;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.n;
      ThingTextView rowOneLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowOneLabel == null) {
        break missingId;
      }

      id = R.id.o;
      ThingTextView rowOneValue = ViewBindings.findChildViewById(rootView, id);
      if (rowOneValue == null) {
        break missingId;
      }

      id = R.id.y;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.z;
      ThingTextView rowTwoLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowTwoLabel == null) {
        break missingId;
      }

      id = R.id.A;
      ThingTextView rowTwoValue = ViewBindings.findChildViewById(rootView, id);
      if (rowTwoValue == null) {
        break missingId;
      }

      id = R.id.B;
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.C;
      ThingTextView rowThreeLabel = ViewBindings.findChildViewById(rootView, id);
      if (rowThreeLabel == null) {
        break missingId;
      }

      id = R.id.D;
      ThingTextView rowThreeValue = ViewBindings.findChildViewById(rootView, id);
      if (rowThreeValue == null) {
        break missingId;
      }

      id = R.id.P;
      // The generic lookup takes SeekBar from the assignment, so a view with this ID but another
      // class throws ClassCastException here rather than breaking to the error below.
      SeekBar slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.U;
      ThingTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.V;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the root cast throws ClassCastException
      // unless the root is a FrameLayout.
      return new EnergyCardDialogValueSliderBinding((FrameLayout) rootView, iconLeft, iconRight,
          titleText, valueText, dividerTop, rowOne, rowOneLabel, rowOneValue, rowTwo, rowTwoLabel,
          rowTwoValue, rowThree, rowThreeLabel, rowThreeValue, slider, hintText, dividerBottom);
    }
    // id still holds the ID whose lookup failed; getResourceName expands it into package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
