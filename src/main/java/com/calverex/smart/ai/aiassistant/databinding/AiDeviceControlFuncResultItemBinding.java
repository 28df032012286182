/*
 * Binds layout ai_device_control_func_result_item, a FrameLayout root holding an ImageView, a
 * TextView and a plain View, to typed final fields. inflate passes the inflated root to bind. bind
 * finds the three children by id in order and throws a NullPointerException naming the first
 * missing one, so a returned binding holds no null views.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiDeviceControlFuncResultItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Typed as plain View, so bind's cast accepts any view class under id view_click.
   */
  @NonNull
  public final View viewClick;

  private AiDeviceControlFuncResultItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivDeviceIcon,
      @NonNull TextView tvDeviceName, @NonNull View viewClick) {
    this.rootView = rootView;
    this.ivDeviceIcon = ivDeviceIcon;
    this.tvDeviceName = tvDeviceName;
    this.viewClick = viewClick;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiDeviceControlFuncResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always this item's FrameLayout; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.ai_device_control_func_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiDeviceControlFuncResultItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run iv_device_icon, tv_device_name, view_click; id holds the one being tried, so a
    // break reports exactly that view.
    missingId: {
      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }
      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }
      id = R.id.view_click;
      View viewClick = ViewBindings.findChildViewById(rootView, id);
      if (viewClick == null) {
        break missingId;
      }
      // The root is cast rather than looked up, so the layout's top element must be a FrameLayout
      // or this throws ClassCastException.
      return new AiDeviceControlFuncResultItemBinding((FrameLayout) rootView, ivDeviceIcon, tvDeviceName, viewClick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
