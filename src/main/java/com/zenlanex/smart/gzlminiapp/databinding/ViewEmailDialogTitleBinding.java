/*
 * Holds the LinearLayout at the root of a dialog title layout; getRoot returns whatever view is
 * currently assigned to rootView.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewEmailDialogTitleBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
