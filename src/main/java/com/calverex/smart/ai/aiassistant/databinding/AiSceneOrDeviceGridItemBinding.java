/*
 * Binds the grid cell layout ai_scene_or_device_grid_item, a LinearLayout with an icon and a name
 * text, to typed fields. bind looks up device_icon and then device_name, and builds the instance
 * only if both exist. Both inflate overloads feed their root to bind.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiSceneOrDeviceGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceName;

  private AiSceneOrDeviceGridItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceIcon, @NonNull TextView deviceName) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSceneOrDeviceGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSceneOrDeviceGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is returned detached and added
    // manually when requested, so the binding always wraps the cell root, never the parent.
    View root = inflater.inflate(R.layout.ai_scene_or_device_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSceneOrDeviceGridItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_icon;
      // findChildViewById searches the children of rootView and their descendants, so rootView
      // itself never matches an id here, and a root that is not a ViewGroup yields null.
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      // If the icon is found but the name is not, id already holds R.id.device_name, so the error
      // names the text view.
      if (deviceName == null) {
        break missingId;
      }

      return new AiSceneOrDeviceGridItemBinding((LinearLayout) rootView, deviceIcon, deviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
