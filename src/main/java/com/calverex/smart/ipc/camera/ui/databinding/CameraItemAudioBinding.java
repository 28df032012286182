/*
 * Stores a CardView as the binding root; getRoot returns the rootView field directly, which is all
 * the ViewBinding interface asks.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CameraItemAudioBinding implements ViewBinding {
    @NonNull
    public CardView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }
}
