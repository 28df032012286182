/*
 * Binds the switch result layout, a FrameLayout holding a content row with a result image, result
 * text and a LoadingButton, to typed fields. Both inflate overloads end in bind, which looks up
 * every child by id and builds the binding only when all four are found. The first missing view
 * stops the lookup and throws with that view's resource name.
 */
package com.calverex.smart.personal.change.service.area.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.personal.change.service.area.R;
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton;

public final class LayoutSwitchResultViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llResultContent;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final LoadingButton btnSwitch;

  private LayoutSwitchResultViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llResultContent, @NonNull ImageView ivResult, @NonNull TextView tvResult, @NonNull LoadingButton btnSwitch) {
    this.rootView = rootView;
    this.llResultContent = llResultContent;
    this.ivResult = ivResult;
    this.tvResult = tvResult;
    this.btnSwitch = btnSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwitchResultViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwitchResultViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards sends both cases through
    // the same path; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.layout_switch_result_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwitchResultViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a break leaves the labelled block, id
    // names the view that was not found.
    missingId: {
      id = R.id.ll_result_content;
      LinearLayout llResultContent = ViewBindings.findChildViewById(rootView, id);
      if (llResultContent == null) {
        break missingId;
      }

      id = R.id.iv_result;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      LoadingButton btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view of another type throws
      // ClassCastException here, after all children were found.
      return new LayoutSwitchResultViewBinding((FrameLayout) rootView, llResultContent, ivResult, tvResult, btnSwitch);
    }
    // getResourceName gives the full package:type/name form, which makes the thrown message name
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
