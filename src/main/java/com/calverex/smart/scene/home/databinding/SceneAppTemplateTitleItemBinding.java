/*
 * Wraps a TextView as a ViewBinding root, and getRoot returns the public rootView field as the
 * caller left it.
 */
package com.calverex.smart.scene.home.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SceneAppTemplateTitleItemBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
