/*
 * Holds a FrameLayout root in the public rootView field and exposes it through getRoot for code
 * that works with ViewBinding.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraItemFaceListViewpagerBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
