/*
 * Binds a layout made of one ImageView as its root; getRoot returns the rootView field as stored,
 * without any checks.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraLayoutLoadingImageviewBinding implements ViewBinding {
    @NonNull
    public ImageView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ImageView getRoot() {
        return this.rootView;
    }
}
