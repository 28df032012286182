/*
 * Binds layout ai_note_select_item, a LinearLayout row, to six typed children: a check icon, a
 * name text, a record icon, time and duration texts, and a cloud icon. inflate builds the tree and
 * hands its root to bind, which checks the ids in a fixed order. bind either returns a fully
 * populated instance or throws.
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

public final class AiNoteSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final ImageView ivCloud;

  private AiNoteSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck, @NonNull TextView tvName, @NonNull ImageView ivRecord, @NonNull TextView tvTime, @NonNull TextView tvDuration, @NonNull ImageView ivCloud) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvName = tvName;
    this.ivRecord = ivRecord;
    this.tvTime = tvTime;
    this.tvDuration = tvDuration;
    this.ivCloud = ivCloud;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiNoteSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the row gets no layout params from
    // a container until it is added somewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiNoteSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_note_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiNoteSelectItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below without
    // nesting. The lookups run in field order starting from iv_check, so when several views are
    // absent only the first one is reported.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.iv_cloud;
      ImageView ivCloud = ViewBindings.findChildViewById(rootView, id);
      if (ivCloud == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The root is cast to LinearLayout, so
      // a layout with another root type throws ClassCastException.
      return new AiNoteSelectItemBinding((LinearLayout) rootView, ivCheck, tvName, ivRecord, tvTime, tvDuration, ivCloud);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the
    // NullPointerException message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
