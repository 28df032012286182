/*
 * Binds the switch service panel, a LinearLayout root with a status image, status text, a tip text
 * and a LoadingButton, to typed fields. Both inflate overloads funnel into bind. bind checks the
 * ids in a fixed order: iv_status, tv_status, tip_view and then btn_switch. Only the first one
 * missing is reported, as a NullPointerException.
 */
package com.calverex.smart.personal.change.service.area.databinding;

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
import com.calverex.smart.personal.change.service.area.R;
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton;

public final class LayoutSwitchServicePanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tipView;

  @NonNull
  public final LoadingButton btnSwitch;

  private LayoutSwitchServicePanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStatus, @NonNull TextView tvStatus, @NonNull TextView tipView, @NonNull LoadingButton btnSwitch) {
    this.rootView = rootView;
    this.ivStatus = ivStatus;
    this.tvStatus = tvStatus;
    this.tipView = tipView;
    this.btnSwitch = btnSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchServicePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwitchServicePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added only when attachToParent is true, so bind always
    // sees the same detached-or-added root.
    View root = inflater.inflate(R.layout.layout_switch_service_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchServicePanelBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left early by break, with id still holding the lookup that failed; the
    // normal path returns from inside it.
    missingId: {
      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tip_view;
      TextView tipView = ViewBindings.findChildViewById(rootView, id);
      if (tipView == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      LoadingButton btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails with ClassCastException here, even though
      // every child lookup succeeded.
      return new LayoutSwitchServicePanelBinding((LinearLayout) rootView, ivStatus, tvStatus, tipView, btnSwitch);
    }
    // The message is built from the resource name, so it reads like package:id/tip_view instead of
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
