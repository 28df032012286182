/*
 * Supplies a ConstraintLayout as the binding root: getRoot just returns the public, non-final
 * rootView field, whose value depends entirely on code that assigns it elsewhere.
 */
package com.calverex.smart.space.container.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSpaceLargeCardEnvBasicViewBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
