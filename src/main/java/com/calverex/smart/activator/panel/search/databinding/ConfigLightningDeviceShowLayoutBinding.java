/*
 * Holds the root ConstraintLayout of one layout and returns it from getRoot, as the ViewBinding
 * interface requires; no child views are bound.
 */
package com.calverex.smart.activator.panel.search.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConfigLightningDeviceShowLayoutBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
