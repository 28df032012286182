/*
 * Binds the recognition overlay, a FrameLayout root with one required ImageView, ivBird; the
 * picture area binding is what builds it.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ipc.camera.ui.R;

public final class CameraLayoutRecognitionBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivBird;

    private CameraLayoutRecognitionBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBird) {
        this.rootView = rootView;
        this.ivBird = ivBird;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraLayoutRecognitionBinding bind(@NonNull View rootView) {
        // There is no id local here, so the id constant appears in both the lookup and the
        // message; keep the two in step when changing it.
        ImageView ivBird = ViewBindings.findChildViewById(rootView, R.id.iv_bird);
        if (ivBird == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_bird)));
        }
        // The root must be a FrameLayout for the cast to succeed.
        return new CameraLayoutRecognitionBinding((FrameLayout) rootView, ivBird);
    }
}
