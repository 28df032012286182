/*
 * Binds layout fragment_history_chat, a FrameLayout around a RecyclerView, to typed fields. Its
 * root field is public as well as returned by getRoot. bind looks up recycler_view and throws if
 * it is absent.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ai.aiassistant.R;

/**
 * Holds the views of layout R.layout.fragment_history_chat: the history list.
 */
public final class FragmentHistoryChatBinding implements ViewBinding {
  /**
   * Public and final, so it can be read directly but always refers to the same root that getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentHistoryChatBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; the optional addView follows.
    View root = inflater.inflate(R.layout.fragment_history_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is only one id to check, so a failed lookup always reports recycler_view.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentHistoryChatBinding((FrameLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
