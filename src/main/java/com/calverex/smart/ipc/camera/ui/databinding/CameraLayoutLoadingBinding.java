/*
 * Holds a RelativeLayout root in rootView and returns that same object from getRoot, the one
 * method ViewBinding requires.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraLayoutLoadingBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
