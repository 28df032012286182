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
import com.calverex.smart.ai.aiassistant.ui.AiNewDialogContainer;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class AiChatActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThingCommonToolbar toolbar;

  @NonNull
  public final AiNewDialogContainer dialogContainer;

  @NonNull
  public final EditText etChatInput;

  @NonNull
  public final TextView tvChatSend;

  private AiChatActivityBinding(@NonNull LinearLayout rootView, @NonNull ThingCommonToolbar toolbar,
      @NonNull AiNewDialogContainer dialogContainer, @NonNull EditText etChatInput,
      @NonNull TextView tvChatSend) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.dialogContainer = dialogContainer;
    this.etChatInput = etChatInput;
    this.tvChatSend = tvChatSend;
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
    View root = inflater.inflate(R.layout.ai_chat_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiChatActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      AiNewDialogContainer dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.et_chat_input;
      EditText etChatInput = ViewBindings.findChildViewById(rootView, id);
      if (etChatInput == null) {
        break missingId;
      }

      id = R.id.tv_chat_send;
      TextView tvChatSend = ViewBindings.findChildViewById(rootView, id);
      if (tvChatSend == null) {
        break missingId;
      }

      return new AiChatActivityBinding((LinearLayout) rootView, toolbar, dialogContainer, etChatInput,
          tvChatSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
