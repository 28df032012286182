/*
 * Binds layout activity_device_support, whose LinearLayout root holds a toolbar, a RecyclerView
 * and a second LinearLayout, to typed final fields. Both inflate paths go through bind. bind looks
 * up the three children by id in order and throws a NullPointerException naming the first id it
 * cannot find, so a binding that is returned never holds a null view.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

/**
 * Holds the views of layout R.layout.activity_device_support: toolbar, device list and empty layout.
 */
public final class ActivityDeviceSupportBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final RecyclerView rcvDev;

  @NonNull
  public final LinearLayout layoutEmpty;

  private ActivityDeviceSupportBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar, @NonNull RecyclerView rcvDev, @NonNull LinearLayout layoutEmpty) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.rcvDev = rcvDev;
    this.layoutEmpty = layoutEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does that only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_device_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSupportBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the lookup that failed. For example, a layout without rcv_dev
    // passes the toolbar lookup and then breaks with id equal to R.id.rcv_dev.
    missingId: {
      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.rcv_dev;
      RecyclerView rcvDev = ViewBindings.findChildViewById(rootView, id);
      if (rcvDev == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout's top element must be a LinearLayout
      // or this throws ClassCastException.
      return new ActivityDeviceSupportBinding((LinearLayout) rootView, toolbar, rcvDev, layoutEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
