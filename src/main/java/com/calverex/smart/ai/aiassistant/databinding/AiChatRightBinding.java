/*
 * Binds layout ai_chat_right, whose FrameLayout root holds a message layout, an images area
 * (layout, retry icon, RightImagesView), a full card container, a nested card bubble, and a text
 * bubble with retry icon, progress bar and text. The inflate paths pass the inflated root to bind.
 * bind looks up each child by id in order; for card_bubble it finds the view and then binds it
 * through AiChatRightCardBubbleBinding, so a failure inside that subtree throws the nested class's
 * own missing-view exception. As in the other bindings, the first id that cannot be found ends the
 * process with a NullPointerException.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.ai.aiassistant.ui.view.RightImagesView;

public final class AiChatRightBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set from the same cast as rootView in bind, so it is the root FrameLayout under a public name.
   */
  @NonNull
  public final FrameLayout messageRoot;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final LinearLayout imagesLayout;

  @NonNull
  public final ImageView imageRetry;

  @NonNull
  public final RightImagesView contentImages;

  @NonNull
  public final FrameLayout fullCardContainer;

  /**
   * A nested binding rather than a view: its getRoot is the card_bubble view, and its fields reach
   * the retry icon, progress bar and container inside it.
   */
  @NonNull
  public final AiChatRightCardBubbleBinding cardBubble;

  @NonNull
  public final LinearLayout messageBubble;

  @NonNull
  public final ImageView textRetry;

  @NonNull
  public final ProgressBar messageStatus;

  @NonNull
  public final TextView messageText;

  private AiChatRightBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout messageRoot, @NonNull LinearLayout messageLayout, @NonNull LinearLayout imagesLayout, @NonNull ImageView imageRetry, @NonNull RightImagesView contentImages, @NonNull FrameLayout fullCardContainer, @NonNull AiChatRightCardBubbleBinding cardBubble, @NonNull LinearLayout messageBubble, @NonNull ImageView textRetry, @NonNull ProgressBar messageStatus, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageRoot = messageRoot;
    this.messageLayout = messageLayout;
    this.imagesLayout = imagesLayout;
    this.imageRetry = imageRetry;
    this.contentImages = contentImages;
    this.fullCardContainer = fullCardContainer;
    this.cardBubble = cardBubble;
    this.messageBubble = messageBubble;
    this.textRetry = textRetry;
    this.messageStatus = messageStatus;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiChatRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiChatRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the ai_chat_right root because it never attaches; a true attachToParent
    // then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.ai_chat_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiChatRightBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, including card_bubble, so a break reports whichever child
    // of ai_chat_right was not found first.
    missingId: {
      id = R.id.message_layout;
      LinearLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.images_layout;
      LinearLayout imagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      id = R.id.image_retry;
      ImageView imageRetry = ViewBindings.findChildViewById(rootView, id);
      if (imageRetry == null) {
        break missingId;
      }

      id = R.id.content_images;
      RightImagesView contentImages = ViewBindings.findChildViewById(rootView, id);
      if (contentImages == null) {
        break missingId;
      }

      id = R.id.full_card_container;
      FrameLayout fullCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullCardContainer == null) {
        break missingId;
      }

      id = R.id.card_bubble;
      // Kept as a plain View because it is only used as the root passed to the nested bind.
      View cardBubble_ = ViewBindings.findChildViewById(rootView, id);
      if (cardBubble_ == null) {
        break missingId;
      }
      // The nested bind searches only within card_bubble and casts it to LinearLayout; if one of
      // that layout's children is missing, its exception is thrown directly from here, and the
      // lookups below never run.
      AiChatRightCardBubbleBinding cardBubble = AiChatRightCardBubbleBinding.bind(cardBubble_);

      id = R.id.message_bubble;
      LinearLayout messageBubble = ViewBindings.findChildViewById(rootView, id);
      if (messageBubble == null) {
        break missingId;
      }

      id = R.id.text_retry;
      ImageView textRetry = ViewBindings.findChildViewById(rootView, id);
      if (textRetry == null) {
        break missingId;
      }

      id = R.id.message_status;
      ProgressBar messageStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout twice, once for rootView and once for messageRoot, so the
      // layout's top element must be a FrameLayout.
      return new AiChatRightBinding((FrameLayout) rootView, (FrameLayout) rootView, messageLayout, imagesLayout, imageRetry, contentImages, fullCardContainer, cardBubble, messageBubble, textRetry, messageStatus, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
