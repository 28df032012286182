/*
 * Binds the switch service area screen: a root LinearLayout with content_layout, the
 * rv_service_area RecyclerView and an included switch_panel wrapped in its own
 * LayoutSwitchServicePanelBinding. inflate builds the activity_switch_service_area layout and
 * passes it to bind, which checks the three ids in that order and throws with the name of the
 * first one missing.
 */
package com.calverex.smart.personal.change.service.area.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.personal.change.service.area.R;

public final class ActivitySwitchServiceAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView rvServiceArea;

  /**
   * Holds the binding of the included panel, not the view itself, so the panel's views are reached
   * through this field.
   */
  @NonNull
  public final LayoutSwitchServicePanelBinding switchPanel;

  private ActivitySwitchServiceAreaBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull RecyclerView rvServiceArea, @NonNull LayoutSwitchServicePanelBinding switchPanel) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.rvServiceArea = rvServiceArea;
    this.switchPanel = switchPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchServiceAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchServiceAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_switch_service_area, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchServiceAreaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rv_service_area;
      RecyclerView rvServiceArea = ViewBindings.findChildViewById(rootView, id);
      if (rvServiceArea == null) {
        break missingId;
      }

      id = R.id.switch_panel;
      View switchPanel = ViewBindings.findChildViewById(rootView, id);
      if (switchPanel == null) {
        break missingId;
      }
      // The panel view is found here first, so a missing switch_panel is reported by this class.
      // How views missing inside the panel are handled is up to the panel's own bind.
      LayoutSwitchServicePanelBinding binding_switchPanel = LayoutSwitchServicePanelBinding.bind(switchPanel);

      // The root must be a LinearLayout or this cast throws.
      return new ActivitySwitchServiceAreaBinding((LinearLayout) rootView, contentLayout, rvServiceArea, binding_switchPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
