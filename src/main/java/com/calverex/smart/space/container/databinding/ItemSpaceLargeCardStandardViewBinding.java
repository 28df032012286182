/*
 * Wraps a ConstraintLayout as the binding root: getRoot returns the public, non-final rootView
 * field, so the root is whatever code outside this class last stored there.
 */
package com.calverex.smart.space.container.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSpaceLargeCardStandardViewBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
