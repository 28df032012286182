/*
 * Holds the FrameLayout at the root of a loading layout; getRoot returns whatever view is
 * currently assigned to rootView.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCustomLoadingBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
