/*
 * Holds the root LinearLayout of one activity layout and returns it from getRoot, as ViewBinding
 * requires; no child views are bound.
 */
package com.calverex.smart.activator.panel.search.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ConfigActivityDeviceConfigHelpBinding implements ViewBinding {

    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
