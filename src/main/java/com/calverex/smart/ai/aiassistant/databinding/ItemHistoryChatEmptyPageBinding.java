/*
 * Binds the empty-history layout, which has no child views to look up, so binding is only a null
 * check and a cast of the root to LinearLayout. The one-argument inflate passes a null parent and
 * false, giving a root without layout parameters from a parent.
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
 * Holds the root of layout R.layout.item_history_chat_empty_page, the empty history placeholder.
 */
public final class ItemHistoryChatEmptyPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  private ItemHistoryChatEmptyPageBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryChatEmptyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryChatEmptyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is set the root is added with addView afterwards.
    View root = inflater.inflate(R.layout.item_history_chat_empty_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryChatEmptyPageBinding bind(@NonNull View rootView) {
    // Throws NullPointerException naming rootView rather than failing in the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHistoryChatEmptyPageBinding((LinearLayout) rootView);
  }
}
