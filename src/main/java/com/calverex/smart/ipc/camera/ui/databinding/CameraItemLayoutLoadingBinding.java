/*
 * Wraps a single ProgressBar as the whole binding root; getRoot returns the rootView field, so the
 * bar itself is the top view.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraItemLayoutLoadingBinding implements ViewBinding {
    @NonNull
    public ProgressBar rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ProgressBar getRoot() {
        return this.rootView;
    }
}
