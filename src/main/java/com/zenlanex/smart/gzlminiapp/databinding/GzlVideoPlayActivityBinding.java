/*
 * Holds the CardView at the root of a layout; getRoot returns whatever view is currently assigned
 * to the public rootView field.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class GzlVideoPlayActivityBinding implements ViewBinding {
    @NonNull
    public CardView rootView;

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }
}
