/*
 * Binds a layout whose root is a lone TextView; getRoot returns the rootView field, so the text
 * view is the binding root.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraLayoutLoadingTextviewBinding implements ViewBinding {
    @NonNull
    public TextView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }
}
