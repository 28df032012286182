/*
 * Exposes a RecyclerView as a ViewBinding root, and getRoot returns the caller-assigned public
 * rootView field.
 */
package com.calverex.smart.scene.home.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class SceneAppTabFragmentContentBinding implements ViewBinding {
  @NonNull
  public RecyclerView rootView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }
}
