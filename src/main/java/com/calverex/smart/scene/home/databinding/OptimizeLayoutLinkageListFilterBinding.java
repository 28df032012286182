/*
 * Binds optimize_layout_linkage_list_filter, a RelativeLayout root holding three required filter
 * TextViews. bind checks them in a fixed order (first, second, third) and stops at the first
 * absent one, reporting its ID. Otherwise it returns a binding in which content and rootView are
 * the same RelativeLayout.
 */
package com.calverex.smart.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.scene.home.R;

public final class OptimizeLayoutLinkageListFilterBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView firstFilterText;

  @NonNull
  public final TextView secondFilterText;

  @NonNull
  public final TextView thirdFilterText;

  public OptimizeLayoutLinkageListFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull TextView firstFilterText,
      @NonNull TextView secondFilterText, @NonNull TextView thirdFilterText) {
    this.rootView = rootView;
    this.content = content;
    this.firstFilterText = firstFilterText;
    this.secondFilterText = secondFilterText;
    this.thirdFilterText = thirdFilterText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptimizeLayoutLinkageListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so the returned view is the RelativeLayout root that bind
    // casts. Attaching happens afterwards, and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.optimize_layout_linkage_list_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptimizeLayoutLinkageListFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout doubles as the content container.
      RelativeLayout content = (RelativeLayout) rootView;
      // Each lookup reassigns id before searching, so on failure id still holds the ID whose
      // lookup came back null. For example, if only third_filter_text is absent, the first two
      // lookups succeed and the message names third_filter_text.
      id = R.id.first_filter_text;
      TextView firstFilterText = ViewBindings.findChildViewById(rootView, id);
      if (firstFilterText == null) {
        break missingId;
      }

      id = R.id.second_filter_text;
      TextView secondFilterText = ViewBindings.findChildViewById(rootView, id);
      if (secondFilterText == null) {
        break missingId;
      }

      id = R.id.third_filter_text;
      TextView thirdFilterText = ViewBindings.findChildViewById(rootView, id);
      if (thirdFilterText == null) {
        break missingId;
      }

      // rootView is cast again here. Both this cast and the one for content need the root to be a
      // RelativeLayout, otherwise a ClassCastException is thrown.
      return new OptimizeLayoutLinkageListFilterBinding((RelativeLayout) rootView, content,
              firstFilterText, secondFilterText, thirdFilterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
