/*
 * Binds layout ai_quota_toast, a FrameLayout holding one TextView, to a typed field. Only the
 * three-argument inflate exists, so callers must pass a parent and an attach flag. bind then looks
 * up the single text view or throws.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiQuotaToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView aiQuotaToastText;

  private AiQuotaToastBinding(@NonNull FrameLayout rootView, @NonNull TextView aiQuotaToastText) {
    this.rootView = rootView;
    this.aiQuotaToastText = aiQuotaToastText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiQuotaToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_quota_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiQuotaToastBinding bind(@NonNull View rootView) {
    // With a single child to look up, the lookup and the error are written inline rather than in a
    // labeled block. A missing ai_quota_toast_text throws a NullPointerException whose message
    // carries the resource name from getResourceName.
    int id = R.id.ai_quota_toast_text;
    TextView aiQuotaToastText = ViewBindings.findChildViewById(rootView, id);
    if (aiQuotaToastText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new AiQuotaToastBinding((FrameLayout) rootView, aiQuotaToastText);
  }
}
