/*
 * Binds a ConstraintLayout-rooted layout holding a loading image, two ImageViews, a
 * RelativeLayout, a camera view and a VideoPlayerController. bind looks up the six children by ID
 * in a fixed order, stops at the first missing one and throws NullPointerException naming it.
 * Otherwise the constructor stores every view. The root is stored as both rootView and
 * contentLayout.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.uiview.loading.LoadingImageView;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.videoplayer.VideoPlayerController;

public final class CameraIncludeVideoPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final LoadingImageView loadingImage;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RelativeLayout relativeLayout;
    @NonNull
    public final ThingCameraView cameraView;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final VideoPlayerController playerController;
    @NonNull
    public final ImageView overlayImage;

    /**
     * Assigns each argument to its field without checks; bind supplies only non-null children.
     */
    public CameraIncludeVideoPanelBinding(@NonNull ConstraintLayout constraintLayout, @NonNull LoadingImageView loadingImageView, @NonNull ImageView imageView, @NonNull RelativeLayout relativeLayout, @NonNull ThingCameraView thingCameraView, @NonNull ConstraintLayout contentLayout, @NonNull VideoPlayerController videoPlayerController, @NonNull ImageView overlayImage) {
        this.rootView = constraintLayout;
        this.loadingImage = loadingImageView;
        this.imageView = imageView;
        this.relativeLayout = relativeLayout;
        this.cameraView = thingCameraView;
        this.contentLayout = contentLayout;
        this.playerController = videoPlayerController;
        this.overlayImage = overlayImage;
    }

    /**
     * Each lookup sets i first, so the throw below reports the ID of the lookup that returned
     * null. For example, a missing R.id.jf child leaves i equal to R.id.jf.
     */
    @NonNull
    public static CameraIncludeVideoPanelBinding bind(@NonNull View view) {
        int i = R.id.X0;
        LoadingImageView loadingImageView = (LoadingImageView) ViewBindings.findChildViewById(view, i);
        if (loadingImageView != null) {
            i = R.id.B1;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = R.id.R1;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                if (relativeLayout != null) {
                    i = R.id.S1;
                    ThingCameraView thingCameraView = (ThingCameraView) ViewBindings.findChildViewById(view, i);
                    if (thingCameraView != null) {
                        // The cast runs only after the first four children are found. A root that
                        // is not a ConstraintLayout but is missing an earlier child therefore gets
                        // the missing-view message, not a ClassCastException.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        i = R.id.hf;
                        VideoPlayerController videoPlayerController = (VideoPlayerController) ViewBindings.findChildViewById(view, i);
                        if (videoPlayerController != null) {
                            i = R.id.jf;
                            ImageView overlayImage = (ImageView) ViewBindings.findChildViewById(view, i);
                            if (overlayImage != null) {
                                // constraintLayout fills both the root and the contentLayout
                                // parameters, so both fields hold one object.
                                return new CameraIncludeVideoPanelBinding(constraintLayout, loadingImageView, imageView, relativeLayout, thingCameraView, constraintLayout, videoPlayerController, overlayImage);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric ID in i into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
