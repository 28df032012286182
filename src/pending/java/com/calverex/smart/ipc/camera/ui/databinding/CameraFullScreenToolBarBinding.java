/*
 * Binds a layout whose root view is itself a CameraFullToolBar; bind casts the given view, and the
 * constructor stores it as rootView, which getRoot returns.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.camera.uiview.view.CameraFullToolBar;

public final class CameraFullScreenToolBarBinding implements ViewBinding {
    @NonNull
    public final CameraFullToolBar rootView;

    public CameraFullScreenToolBarBinding(@NonNull CameraFullToolBar cameraFullToolBar) {
        this.rootView = cameraFullToolBar;
    }

    @NonNull
    public static CameraFullScreenToolBarBinding bind(@NonNull View view) {
        // A null view throws NullPointerException with the message rootView; a view that is not a
        // CameraFullToolBar fails the cast with ClassCastException.
        if (view != null) {
            return new CameraFullScreenToolBarBinding((CameraFullToolBar) view);
        }
        throw new NullPointerException("rootView");
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CameraFullToolBar getRoot() {
        return this.rootView;
    }
}
