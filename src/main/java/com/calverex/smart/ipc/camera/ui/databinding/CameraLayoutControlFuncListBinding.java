/*
 * Binds a layout whose root is a RecyclerView; getRoot returns the rootView field, so callers get
 * the list view itself as the root.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class CameraLayoutControlFuncListBinding implements ViewBinding {
    @NonNull
    public RecyclerView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RecyclerView getRoot() {
        return this.rootView;
    }
}
