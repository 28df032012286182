/*
 * Binds the history 'more' row layout, which has no child views, so bind only checks the root for
 * null and casts it to LinearLayout.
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

/**
 * Holds the root of layout R.layout.item_history_more, the row that opens the whole history.
 */
public final class ItemHistoryMoreBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  private ItemHistoryMoreBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attachToParent only decides the addView below, so the root
    // joins the parent at most once.
    View root = inflater.inflate(R.layout.item_history_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryMoreBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new ItemHistoryMoreBinding((LinearLayout) rootView);
  }
}
