/*
 * Exposes a LinearLayout through ViewBinding's getRoot; the field is public and non-final, so
 * callers set it directly.
 */
package com.calverex.smart.energy.card.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EnergyCardItemBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
