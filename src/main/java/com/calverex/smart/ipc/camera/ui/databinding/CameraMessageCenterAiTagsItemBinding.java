/*
 * Stores a LinearLayout in rootView as the binding root and returns that reference from getRoot to
 * satisfy ViewBinding's contract.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CameraMessageCenterAiTagsItemBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
