/*
 * Binds room_choose_item, whose whole layout is a single ThingTextView. The binding's rootView and
 * roomText are that same view, so text set through roomText changes the root.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.scene.home.R;
import com.calverex.smart.widget.ThingTextView;

public final class RoomChooseItemBinding implements ViewBinding {
  @NonNull
  public final ThingTextView rootView;

  @NonNull
  public final ThingTextView roomText;

  public RoomChooseItemBinding(@NonNull ThingTextView rootView, @NonNull ThingTextView roomText) {
    this.rootView = rootView;
    this.roomText = roomText;
  }

  @Override
  @NonNull
  public ThingTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomChooseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.room_choose_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomChooseItemBinding bind(@NonNull View rootView) {
    // A null rootView is rejected with a NullPointerException whose message is rootView, before
    // any cast. There are no child lookups, so apart from the cast this is the only failure path.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ThingTextView roomText = (ThingTextView) rootView;

    return new RoomChooseItemBinding((ThingTextView) rootView, roomText);
  }
}
