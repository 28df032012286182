/*
 * Binds the dialog layout ai_vibe_edit_dialog, a LinearLayout root, to one ImageView, close_edit,
 * and three TextViews: add_to_workspace, modify_with_ai and rename_edit. inflate builds the tree
 * and passes its root to bind, which looks up the four ids in that order. An instance exists only
 * if every lookup succeeds, so its final fields are never null.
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

public final class AiVibeEditDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeEdit;

  @NonNull
  public final TextView addToWorkspace;

  @NonNull
  public final TextView modifyWithAi;

  @NonNull
  public final TextView renameEdit;

  private AiVibeEditDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeEdit,
      @NonNull TextView addToWorkspace, @NonNull TextView modifyWithAi,
      @NonNull TextView renameEdit) {
    this.rootView = rootView;
    this.closeEdit = closeEdit;
    this.addToWorkspace = addToWorkspace;
    this.modifyWithAi = modifyWithAi;
    this.renameEdit = renameEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiVibeEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiVibeEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource id selects the layout, and false keeps the inflater from attaching, leaving
    // that to the explicit addView below.
    View root = inflater.inflate(R.layout.ai_vibe_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiVibeEditDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. With close_edit and add_to_workspace found but
    // modify_with_ai missing, the break leaves id at R.id.modify_with_ai, and rename_edit is never
    // searched.
    missingId: {
      id = R.id.close_edit;
      ImageView closeEdit = ViewBindings.findChildViewById(rootView, id);
      if (closeEdit == null) {
        break missingId;
      }

      id = R.id.add_to_workspace;
      TextView addToWorkspace = ViewBindings.findChildViewById(rootView, id);
      if (addToWorkspace == null) {
        break missingId;
      }

      id = R.id.modify_with_ai;
      TextView modifyWithAi = ViewBindings.findChildViewById(rootView, id);
      if (modifyWithAi == null) {
        break missingId;
      }

      id = R.id.rename_edit;
      TextView renameEdit = ViewBindings.findChildViewById(rootView, id);
      if (renameEdit == null) {
        break missingId;
      }

      return new AiVibeEditDialogBinding((LinearLayout) rootView, closeEdit, addToWorkspace,
          modifyWithAi, renameEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
