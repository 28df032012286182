/*
 * Gives typed access to the views of the feedback dialog layout: a LinearLayout root, four option
 * TextViews, a feedback EditText, a count TextView, and submit and cancel TextViews. Both inflate
 * methods end in bind. bind resolves each child by id in a fixed order. It either returns a fully
 * filled binding or throws a NullPointerException naming the first id it could not find, so no
 * field is ever left null.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiFeedBackDialogBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it as a LinearLayout rather than a plain
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOption1;

  @NonNull
  public final TextView tvOption2;

  @NonNull
  public final TextView tvOption3;

  @NonNull
  public final TextView tvOption4;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextView btnCancel;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private AiFeedBackDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOption1, @NonNull TextView tvOption2, @NonNull TextView tvOption3, @NonNull TextView tvOption4, @NonNull EditText etFeedback, @NonNull TextView tvCount, @NonNull TextView btnSubmit, @NonNull TextView btnCancel) {
    this.rootView = rootView;
    this.tvOption1 = tvOption1;
    this.tvOption2 = tvOption2;
    this.tvOption3 = tvOption3;
    this.tvOption4 = tvOption4;
    this.etFeedback = etFeedback;
    this.tvCount = tvCount;
    this.btnSubmit = btnSubmit;
    this.btnCancel = btnCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiFeedBackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiFeedBackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches on its own; attaching is done by hand below. When attachToParent
    // is true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.ai_feed_back_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiFeedBackDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this labelled block leaves it holding the id
    // that failed. With several views missing, only the first in this order is named: option 1 to
    // 4, feedback edit, count, submit, cancel.
    missingId: {
      id = R.id.tv_feedback_option_1;
      TextView tvOption1 = ViewBindings.findChildViewById(rootView, id);
      if (tvOption1 == null) {
        break missingId;
      }

      id = R.id.tv_feedback_option_2;
      TextView tvOption2 = ViewBindings.findChildViewById(rootView, id);
      if (tvOption2 == null) {
        break missingId;
      }

      id = R.id.tv_feedback_option_3;
      TextView tvOption3 = ViewBindings.findChildViewById(rootView, id);
      if (tvOption3 == null) {
        break missingId;
      }

      id = R.id.tv_feedback_option_4;
      TextView tvOption4 = ViewBindings.findChildViewById(rootView, id);
      if (tvOption4 == null) {
        break missingId;
      }

      id = R.id.et_feedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      id = R.id.tv_feedback_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.btn_feedback_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btn_feedback_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; another root type throws
      // ClassCastException here.
      return new AiFeedBackDialogBinding((LinearLayout) rootView, tvOption1, tvOption2, tvOption3, tvOption4, etFeedback, tvCount, btnSubmit, btnCancel);
    }
    // getResourceName turns the numeric id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

