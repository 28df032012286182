/*
 * Keeps the root CardView of one adapter item layout and returns it from getRoot for ViewBinding;
 * no child views are held.
 */
package com.calverex.smart.activator.panel.search.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ScanConfigFindDeviceAdapterLayoutBinding implements ViewBinding {

    @NonNull
    public CardView rootView;

    @Override
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }
}
