/*
 * Binds layout ai_chat_activity: a LinearLayout root holding a toolbar, an AiNewDialogContainer
 * and an AIHomeBottomLayout. The inflate paths hand the inflated root to bind. bind looks the
 * three children up by id in order and throws a NullPointerException naming the first id with no
 * match, so the public fields are never null once a binding exists.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.ai.aiassistant.ui.AIHomeBottomLayout;
import com.calverex.smart.ai.aiassistant.ui.AiNewDialogContainer;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class AiChatActivityBinding implements ViewBinding {
  /**
   * Private, unlike the child fields, so callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final AiNewDialogContainer dialogContainer;

  @NonNull
  public final AIHomeBottomLayout inputView;

  private AiChatActivityBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar,
      @NonNull AiNewDialogContainer dialogContainer, @NonNull AIHomeBottomLayout inputView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.dialogContainer = dialogContainer;
    this.inputView = inputView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiChatActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater, so root is
    // always this layout's own top view; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.ai_chat_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiChatActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run toolbar, dialog_container, input_view; id is reassigned before each one, so a
    // break reports exactly the view that was not found.
    missingId: {
      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      // The generic lookup casts to the variable's type, so a view with this id of another class
      // fails with ClassCastException instead of the missing-view message.
      AiNewDialogContainer dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.input_view;
      AIHomeBottomLayout inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      // The cast requires ai_chat_activity's top element to be a LinearLayout.
      return new AiChatActivityBinding((LinearLayout) rootView, toolbar, dialogContainer, inputView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
