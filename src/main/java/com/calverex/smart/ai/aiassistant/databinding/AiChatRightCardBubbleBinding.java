/*
 * Binds layout ai_chat_right_card_bubble, a LinearLayout root holding a retry ImageView, a
 * ProgressBar and a FrameLayout container, to typed final fields. AiChatRightBinding uses bind on
 * its card_bubble view, and the inflate overloads use it on a freshly inflated root. bind finds
 * the three children in order and throws a NullPointerException naming the first one that is
 * absent.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiChatRightCardBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cardRetry;

  @NonNull
  public final ProgressBar cardStatus;

  @NonNull
  public final FrameLayout cardContainer;

  private AiChatRightCardBubbleBinding(@NonNull LinearLayout rootView, @NonNull ImageView cardRetry, @NonNull ProgressBar cardStatus, @NonNull FrameLayout cardContainer) {
    this.rootView = rootView;
    this.cardRetry = cardRetry;
    this.cardStatus = cardStatus;
    this.cardContainer = cardContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiChatRightCardBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiChatRightCardBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater hands back the card bubble root itself; addView runs
    // only when asked and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.ai_chat_right_card_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiChatRightCardBubbleBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failed lookup. For example, with card_status missing, card_retry is
    // found and id ends at R.id.card_status, which the message below then names.
    missingId: {
      id = R.id.card_retry;
      ImageView cardRetry = ViewBindings.findChildViewById(rootView, id);
      if (cardRetry == null) {
        break missingId;
      }

      id = R.id.card_status;
      ProgressBar cardStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardStatus == null) {
        break missingId;
      }

      id = R.id.card_container;
      FrameLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; when called from
      // AiChatRightBinding, that view is the one with id card_bubble.
      return new AiChatRightCardBubbleBinding((LinearLayout) rootView, cardRetry, cardStatus, cardContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
