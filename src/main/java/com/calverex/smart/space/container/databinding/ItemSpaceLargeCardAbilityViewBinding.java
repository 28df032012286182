/*
 * Serves a RecyclerView as the binding root: getRoot returns the public, non-final rootView field
 * directly, so the root is whatever was last assigned there, with no inflation here.
 */
package com.calverex.smart.space.container.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ItemSpaceLargeCardAbilityViewBinding implements ViewBinding {

    @NonNull
    public RecyclerView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
