/*
 * Binds layout ai_chat_left to typed final fields covering a thinking row (layout, loading and
 * done images, text, arrow), a loading frame with its image, a MarkdownRecyclerView, an
 * interrupted TextView, two RecyclerViews, a hint TextView, and three ImageViews. The inflate
 * paths feed the inflated root to bind. bind looks up fifteen children by id in a fixed order and
 * throws a NullPointerException naming the first one absent. The root is filled in twice, as
 * rootView and aiChatLeftRoot, from the same cast of the view passed to bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.ai.markdown.MarkdownRecyclerView;

public final class AiChatLeftBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it refers to the same object as aiChatLeftRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind casts its own argument into both this and rootView, so the two
   * fields always point to one LinearLayout and either can be used.
   */
  @NonNull
  public final LinearLayout aiChatLeftRoot;

  @NonNull
  public final LinearLayout aiChatThinkingLayout;

  @NonNull
  public final ImageView aiChatThinkingLoading;

  @NonNull
  public final ImageView aiChatThinkingDone;

  @NonNull
  public final TextView aiChatThinkingText;

  @NonNull
  public final ImageView aiChatThinkingArrow;

  @NonNull
  public final FrameLayout aiChatLeftLoading;

  @NonNull
  public final ImageView aiChatLeftLoadingImage;

  /**
   * Held under the name aiChatLeftText, but its type is MarkdownRecyclerView; bind casts to that
   * type, so the view with id ai_chat_left_text must be one.
   */
  @NonNull
  public final MarkdownRecyclerView aiChatLeftText;

  @NonNull
  public final TextView aiChatLeftInterrupted;

  @NonNull
  public final RecyclerView aiChatLeftRecycler;

  @NonNull
  public final TextView aiChatCalendarPermissionHint;

  @NonNull
  public final ImageView aiChatLeftCopy;

  @NonNull
  public final ImageView aiChatLeftLike;

  @NonNull
  public final ImageView aiChatLeftDislike;

  @NonNull
  public final RecyclerView aiChatRecommendLeftRecycler;

  /**
   * Receives the root twice, first for the private rootView and then for the public
   * aiChatLeftRoot, followed by the fifteen looked-up children in the order bind found them.
   */
  private AiChatLeftBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aiChatLeftRoot, @NonNull LinearLayout aiChatThinkingLayout, @NonNull ImageView aiChatThinkingLoading, @NonNull ImageView aiChatThinkingDone, @NonNull TextView aiChatThinkingText, @NonNull ImageView aiChatThinkingArrow, @NonNull FrameLayout aiChatLeftLoading, @NonNull ImageView aiChatLeftLoadingImage, @NonNull MarkdownRecyclerView aiChatLeftText, @NonNull TextView aiChatLeftInterrupted, @NonNull RecyclerView aiChatLeftRecycler, @NonNull TextView aiChatCalendarPermissionHint, @NonNull ImageView aiChatLeftCopy, @NonNull ImageView aiChatLeftLike, @NonNull ImageView aiChatLeftDislike, @NonNull RecyclerView aiChatRecommendLeftRecycler) {
    this.rootView = rootView;
    this.aiChatLeftRoot = aiChatLeftRoot;
    this.aiChatThinkingLayout = aiChatThinkingLayout;
    this.aiChatThinkingLoading = aiChatThinkingLoading;
    this.aiChatThinkingDone = aiChatThinkingDone;
    this.aiChatThinkingText = aiChatThinkingText;
    this.aiChatThinkingArrow = aiChatThinkingArrow;
    this.aiChatLeftLoading = aiChatLeftLoading;
    this.aiChatLeftLoadingImage = aiChatLeftLoadingImage;
    this.aiChatLeftText = aiChatLeftText;
    this.aiChatLeftInterrupted = aiChatLeftInterrupted;
    this.aiChatLeftRecycler = aiChatLeftRecycler;
    this.aiChatCalendarPermissionHint = aiChatCalendarPermissionHint;
    this.aiChatLeftCopy = aiChatLeftCopy;
    this.aiChatLeftLike = aiChatLeftLike;
    this.aiChatLeftDislike = aiChatLeftDislike;
    this.aiChatRecommendLeftRecycler = aiChatRecommendLeftRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiChatLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiChatLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the ai_chat_left root itself, which bind then
    // searches; addView runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.ai_chat_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiChatLeftBinding bind(@NonNull View rootView) {
    int id;
    // Each of the fifteen lookups first stores its id in id, so a break carries the failing id
    // down to the error code. For example, if ai_chat_left_interrupted is missing, the first eight
    // lookups succeed and the ninth breaks with id equal to R.id.ai_chat_left_interrupted.
    missingId: {
      // There is no lookup for the root itself: findChildViewById only searches views below the
      // one it is given, so the root comes from the argument instead.
      id = R.id.ai_chat_thinking_layout;
      LinearLayout aiChatThinkingLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiChatThinkingLayout == null) {
        break missingId;
      }

      id = R.id.ai_chat_thinking_loading;
      ImageView aiChatThinkingLoading = ViewBindings.findChildViewById(rootView, id);
      if (aiChatThinkingLoading == null) {
        break missingId;
      }

      id = R.id.ai_chat_thinking_done;
      ImageView aiChatThinkingDone = ViewBindings.findChildViewById(rootView, id);
      if (aiChatThinkingDone == null) {
        break missingId;
      }

      id = R.id.ai_chat_thinking_text;
      TextView aiChatThinkingText = ViewBindings.findChildViewById(rootView, id);
      if (aiChatThinkingText == null) {
        break missingId;
      }

      id = R.id.ai_chat_thinking_arrow;
      ImageView aiChatThinkingArrow = ViewBindings.findChildViewById(rootView, id);
      if (aiChatThinkingArrow == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_loading;
      FrameLayout aiChatLeftLoading = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftLoading == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_loading_image;
      ImageView aiChatLeftLoadingImage = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftLoadingImage == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_text;
      // The assignment casts the found view to MarkdownRecyclerView, so a view with this id of
      // another class throws ClassCastException here rather than taking the missing-view path.
      MarkdownRecyclerView aiChatLeftText = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftText == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_interrupted;
      TextView aiChatLeftInterrupted = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftInterrupted == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_recycler;
      RecyclerView aiChatLeftRecycler = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftRecycler == null) {
        break missingId;
      }

      id = R.id.ai_chat_calendar_permission_hint;
      TextView aiChatCalendarPermissionHint = ViewBindings.findChildViewById(rootView, id);
      if (aiChatCalendarPermissionHint == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_copy;
      ImageView aiChatLeftCopy = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftCopy == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_like;
      ImageView aiChatLeftLike = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftLike == null) {
        break missingId;
      }

      id = R.id.ai_chat_left_dislike;
      ImageView aiChatLeftDislike = ViewBindings.findChildViewById(rootView, id);
      if (aiChatLeftDislike == null) {
        break missingId;
      }

      id = R.id.ai_chat_recommend_left_recycler;
      RecyclerView aiChatRecommendLeftRecycler = ViewBindings.findChildViewById(rootView, id);
      if (aiChatRecommendLeftRecycler == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded; rootView is cast twice, once for
      // rootView and once for aiChatLeftRoot, and both casts require the layout's top element to
      // be a LinearLayout.
      return new AiChatLeftBinding((LinearLayout) rootView, (LinearLayout) rootView, aiChatThinkingLayout, aiChatThinkingLoading, aiChatThinkingDone, aiChatThinkingText, aiChatThinkingArrow, aiChatLeftLoading, aiChatLeftLoadingImage, aiChatLeftText, aiChatLeftInterrupted, aiChatLeftRecycler, aiChatCalendarPermissionHint, aiChatLeftCopy, aiChatLeftLike, aiChatLeftDislike, aiChatRecommendLeftRecycler);
    }
    // getResourceName converts the stored numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
