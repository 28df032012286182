/*
 * Binds the FrameLayout-rooted item layout ai_note_func_result_item to typed fields for its
 * content container, name text and close icon. Both inflate overloads end in bind, which looks up
 * every child by id and returns an instance only when all three exist, so the public fields are
 * never null afterwards.
 */
package com.calverex.smart.ai.aiassistant.databinding;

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
import com.calverex.smart.ai.aiassistant.R;

public final class AiNoteFuncResultItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivClose;

  private AiNoteFuncResultItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentContainer, @NonNull TextView tvName, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.tvName = tvName;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiNoteFuncResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiNoteFuncResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the new root rather than parent.
    // The view is added by hand instead, and a null parent with attachToParent true fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.ai_note_func_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiNoteFuncResultItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it still holds the first id that was not found.
    // If content_container and tv_name exist but iv_close does not, the message names iv_close.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      return new AiNoteFuncResultItemBinding((FrameLayout) rootView, contentContainer, tvName, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
