/*
 * Exposes just the root RelativeLayout of an activity layout through getRoot, meeting the
 * ViewBinding contract without binding any children.
 */
package com.calverex.smart.activator.panel.search.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityScanConfigFindDeviceBinding implements ViewBinding {

    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
