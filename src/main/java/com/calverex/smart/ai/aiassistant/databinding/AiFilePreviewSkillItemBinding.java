/*
 * Binds the file preview item layout into public final fields: a LinearLayout root with a cover
 * ImageView, name and status TextViews, an actions LinearLayout, a loading ImageView, and open and
 * retry TextViews. Each inflate path ends in bind. bind checks the seven ids one after another and
 * builds the binding only when all are present; the first absent id stops the lookup with a
 * NullPointerException naming it.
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

public final class AiFilePreviewSkillItemBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFilePreviewCover;

  @NonNull
  public final TextView tvFilePreviewName;

  @NonNull
  public final TextView tvFilePreviewStatus;

  /**
   * A LinearLayout found by id below the root; it is a separate view from rootView even though
   * both share the type.
   */
  @NonNull
  public final LinearLayout layoutFilePreviewActions;

  @NonNull
  public final ImageView ivFilePreviewLoading;

  @NonNull
  public final TextView tvFilePreviewOpen;

  @NonNull
  public final TextView tvFilePreviewRetry;

  private AiFilePreviewSkillItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFilePreviewCover, @NonNull TextView tvFilePreviewName, @NonNull TextView tvFilePreviewStatus, @NonNull LinearLayout layoutFilePreviewActions, @NonNull ImageView ivFilePreviewLoading, @NonNull TextView tvFilePreviewOpen, @NonNull TextView tvFilePreviewRetry) {
    this.rootView = rootView;
    this.ivFilePreviewCover = ivFilePreviewCover;
    this.tvFilePreviewName = tvFilePreviewName;
    this.tvFilePreviewStatus = tvFilePreviewStatus;
    this.layoutFilePreviewActions = layoutFilePreviewActions;
    this.ivFilePreviewLoading = ivFilePreviewLoading;
    this.tvFilePreviewOpen = tvFilePreviewOpen;
    this.tvFilePreviewRetry = tvFilePreviewRetry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiFilePreviewSkillItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiFilePreviewSkillItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added below instead. That
    // addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ai_file_preview_skill_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiFilePreviewSkillItemBinding bind(@NonNull View rootView) {
    int id;
    // All lookups sit in this labelled block, and id is reassigned before each one, so a break
    // leaves id at the failing view. For example, if tv_file_preview_status is missing, the cover
    // and name lookups succeed and the third returns null. id then holds
    // R.id.tv_file_preview_status, and the four later ids are never checked.
    missingId: {
      id = R.id.iv_file_preview_cover;
      ImageView ivFilePreviewCover = ViewBindings.findChildViewById(rootView, id);
      if (ivFilePreviewCover == null) {
        break missingId;
      }

      id = R.id.tv_file_preview_name;
      TextView tvFilePreviewName = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePreviewName == null) {
        break missingId;
      }

      id = R.id.tv_file_preview_status;
      TextView tvFilePreviewStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePreviewStatus == null) {
        break missingId;
      }

      id = R.id.layout_file_preview_actions;
      // findChildViewById returns a generic type, so the local's declared type decides the cast. A
      // view of another class at this id throws ClassCastException instead of taking the break
      // path.
      LinearLayout layoutFilePreviewActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilePreviewActions == null) {
        break missingId;
      }

      id = R.id.iv_file_preview_loading;
      ImageView ivFilePreviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivFilePreviewLoading == null) {
        break missingId;
      }

      id = R.id.tv_file_preview_open;
      TextView tvFilePreviewOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePreviewOpen == null) {
        break missingId;
      }

      id = R.id.tv_file_preview_retry;
      TextView tvFilePreviewRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePreviewRetry == null) {
        break missingId;
      }

      // Runs only after all seven lookups return non-null; the cast requires the root to be a
      // LinearLayout.
      return new AiFilePreviewSkillItemBinding((LinearLayout) rootView, ivFilePreviewCover, tvFilePreviewName, tvFilePreviewStatus, layoutFilePreviewActions, ivFilePreviewLoading, tvFilePreviewOpen, tvFilePreviewRetry);
    }
    // Resolves the failing id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
