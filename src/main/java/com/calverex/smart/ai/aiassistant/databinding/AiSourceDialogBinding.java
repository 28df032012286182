/*
 * Binds the dialog layout ai_source_dialog, a LinearLayout with a title text, a close icon and a
 * RecyclerView of documents, to typed fields. Both inflate overloads hand the inflated root to
 * bind, which looks up the three children in order and throws if any is absent.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.ai.aiassistant.R;

public final class AiSourceDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView rvDocuments;

  private AiSourceDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull ImageView btnClose, @NonNull RecyclerView rvDocuments) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.btnClose = btnClose;
    this.rvDocuments = rvDocuments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiSourceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached dialog view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiSourceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_source_dialog, parent, false);
    // parent is only dereferenced here, so it may be null whenever attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiSourceDialogBinding bind(@NonNull View rootView) {
    int id;
    // The checks run tv_title, then btn_close, then rv_documents. The error reports only the first
    // absent id, so once that view is restored the next missing one, if any, is reported instead.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rv_documents;
      RecyclerView rvDocuments = ViewBindings.findChildViewById(rootView, id);
      if (rvDocuments == null) {
        break missingId;
      }

      return new AiSourceDialogBinding((LinearLayout) rootView, tvTitle, btnClose, rvDocuments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
