/*
 * Exposes a ConstraintLayout root via getRoot, which returns the public, mutable rootView field as
 * is; no inflation, child lookup or assignment of that field happens here.
 */
package com.calverex.smart.space.container.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSpaceLargeCardSceneBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
