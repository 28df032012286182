/*
 * Holds a plain View as a ViewBinding root in a public field that callers assign before getRoot
 * returns it.
 */
package com.calverex.smart.space.container.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLoadMoreRecyclerviewBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
