/*
 * Holds typed references to the views of the support-device item layout, built either by inflating
 * it or by binding an existing root. bind resolves the icon, info, status, room and title views in
 * that order. It returns the binding only when all five are present, and otherwise throws a
 * NullPointerException that names the first missing id.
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

/**
 * Holds the views of layout R.layout.ai_item_support_dev: device icon, info line and status line; a scene's title and room lines.
 */
public final class AiItemSupportDevBinding implements ViewBinding {
  /**
   * Public here, so callers can read the root directly as well as through getRoot; both give the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivDevIcon;

  @NonNull
  public final TextView tvDevInfo;

  @NonNull
  public final TextView tvDevStatus;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final TextView tvTitle;

  private AiItemSupportDevBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDevIcon, @NonNull TextView tvDevInfo, @NonNull TextView tvDevStatus, @NonNull TextView tvRoomName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDevIcon = ivDevIcon;
    this.tvDevInfo = tvDevInfo;
    this.tvDevStatus = tvDevStatus;
    this.tvRoomName = tvRoomName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemSupportDevBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemSupportDevBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ai_item_support_dev, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemSupportDevBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break out of this labelled block reports exactly the
    // view that was absent. A missing tv_room_name, for instance, is reported after icon, info and
    // status succeed, and tv_title is never checked.
    missingId: {
      id = R.id.iv_dev_icon;
      ImageView ivDevIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDevIcon == null) {
        break missingId;
      }

      id = R.id.tv_dev_info;
      TextView tvDevInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDevInfo == null) {
        break missingId;
      }

      id = R.id.tv_dev_status;
      TextView tvDevStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDevStatus == null) {
        break missingId;
      }

      id = R.id.tv_room_name;
      TextView tvRoomName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached with all five views non-null; the cast needs a LinearLayout root.
      return new AiItemSupportDevBinding((LinearLayout) rootView, ivDevIcon, tvDevInfo, tvDevStatus, tvRoomName, tvTitle);
    }
    // Converts the failing id to a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
