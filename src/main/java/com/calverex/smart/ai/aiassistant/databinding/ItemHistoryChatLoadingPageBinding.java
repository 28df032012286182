/*
 * Binds the history page's loading layout: a FrameLayout root with one ThingLoadingView child.
 * inflate creates the root without attaching it, optionally adds it to the parent, then hands it
 * to bind, which is the only place the binding is built.
 */
package com.calverex.smart.ai.aiassistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ai.aiassistant.R;
import com.calverex.smart.uispecs.component.loading.ThingLoadingView;

/**
 * Holds the views of layout R.layout.item_history_chat_loading_page: the full-page loading view.
 */
public final class ItemHistoryChatLoadingPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ThingLoadingView loadingView;

  private ItemHistoryChatLoadingPageBinding(@NonNull FrameLayout rootView, @NonNull ThingLoadingView loadingView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryChatLoadingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryChatLoadingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history_chat_loading_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryChatLoadingPageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block reaches its return only when the loading view is found; break missingId
    // skips to the throw below, with id still holding the id that was looked up.
    missingId: {
      id = R.id.loading_view;
      ThingLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a FrameLayout.
      return new ItemHistoryChatLoadingPageBinding((FrameLayout) rootView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message ends with the resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
