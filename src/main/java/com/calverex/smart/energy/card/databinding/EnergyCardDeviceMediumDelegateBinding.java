/*
 * Exposes a LinearLayout as the ViewBinding root; getRoot returns the public, non-final rootView
 * field as currently assigned, with no lookup or inflation.
 */
package com.calverex.smart.energy.card.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EnergyCardDeviceMediumDelegateBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
