/*
 * Binds a layout rooted in a ConstraintLayout to an IconFontView and a divider-like view, both
 * required. inflate creates the layout and calls bind, which searches the root's descendants for
 * each id in order and throws naming the first one absent. The binding's fields point at views
 * inside the one tree returned by getRoot.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.iconfont.IconFontView;

public final class SpacePageEnumListSingleViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final IconFontView icon;

  @NonNull
  public final View lineView;

  public SpacePageEnumListSingleViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconFontView icon, @NonNull View lineView) {
    this.rootView = rootView;
    this.icon = icon;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacePageEnumListSingleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root; the parent is still used for
    // layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.w, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpacePageEnumListSingleViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block lets one error path serve both lookups: id holds whichever lookup failed
    // when a break jumps past the return.
    missingId: {
      id = R.id.t;
      IconFontView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.e0;
      // Typed as a plain View, this lookup accepts any view class, so only its absence can fail
      // it.
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      return new SpacePageEnumListSingleViewBinding((ConstraintLayout) rootView, icon, lineView);
    }
    // Only a break lands here, so id is the first required child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
