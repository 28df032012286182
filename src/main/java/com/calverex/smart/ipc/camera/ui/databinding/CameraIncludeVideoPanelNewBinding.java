/*
 * Binds a layout with a ConstraintLayout root. The static bind method looks up each required child
 * by resource ID, builds a nested CameraMessageLayoutBirdAgentBinding from one of those children,
 * and passes every view it finds to the constructor. Lookups run in a fixed order and stop at the
 * first missing child, which raises a NullPointerException naming that ID. The root view is stored
 * twice, as rootView and as contentLayout, so both fields refer to the same object. getRoot
 * returns rootView to ViewBinding callers.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.camera.middleware.widget.ThingCameraView;
import com.calverex.smart.camera.uiview.loading.LoadingImageView;
import com.calverex.smart.camera.uiview.view.VideoTrialBannerView;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.videoplayer.EnhancedVideoPlayerController;

public final class CameraIncludeVideoPanelNewBinding implements ViewBinding {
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
    public final ConstraintLayout topLayout;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    /**
     * Holds a nested binding rather than a View; bind creates it by calling
     * CameraMessageLayoutBirdAgentBinding.bind on the child it finds under R.id.y7.
     */
    @NonNull
    public final CameraMessageLayoutBirdAgentBinding birdAgent;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView dateText;
    /**
     * Holds the same ConstraintLayout as rootView, because bind passes the cast root for both
     * parameters.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final EnhancedVideoPlayerController playerController;
    @NonNull
    public final VideoTrialBannerView trialBanner;

    /**
     * Stores each argument as given, with no null or type checks; bind checks for missing children
     * before it calls this constructor.
     */
    public CameraIncludeVideoPanelNewBinding(@NonNull ConstraintLayout constraintLayout, @NonNull LoadingImageView loadingImageView, @NonNull ImageView imageView, @NonNull RelativeLayout relativeLayout, @NonNull ThingCameraView thingCameraView, @NonNull ConstraintLayout topLayout, @NonNull ConstraintLayout bottomLayout, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull CameraMessageLayoutBirdAgentBinding cameraMessageLayoutBirdAgentBinding, @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout, @NonNull TextView timeText, @NonNull TextView dateText, @NonNull ConstraintLayout contentLayout, @NonNull EnhancedVideoPlayerController enhancedVideoPlayerController, @NonNull VideoTrialBannerView videoTrialBannerView) {
        this.rootView = constraintLayout;
        this.loadingImage = loadingImageView;
        this.imageView = imageView;
        this.relativeLayout = relativeLayout;
        this.cameraView = thingCameraView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.birdAgent = cameraMessageLayoutBirdAgentBinding;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.timeText = timeText;
        this.dateText = dateText;
        this.contentLayout = contentLayout;
        this.playerController = enhancedVideoPlayerController;
        this.trialBanner = videoTrialBannerView;
    }

    /**
     * Searches the children of view with ViewBindings.findChildViewById and nests one if per
     * lookup, so the first null result falls through to the throw at the end. i is set to each ID
     * just before its lookup, so at the throw it holds the ID of the lookup that failed.
     */
    @NonNull
    public static CameraIncludeVideoPanelNewBinding bind(@NonNull View view) {
        // Declared outside the nested ifs because it is assigned inside the condition on the
        // titleText check.
        View birdAgentView;
        int i = R.id.X0;
        // A null result here skips every later lookup and goes straight to the throw, with i still
        // equal to R.id.X0.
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
                        i = R.id.m2;
                        ConstraintLayout topLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                        if (topLayout != null) {
                            i = R.id.r2;
                            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                            if (bottomLayout != null) {
                                i = R.id.s7;
                                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (iconImage != null) {
                                    i = R.id.u7;
                                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, i);
                                    // The && short-circuits, so i becomes R.id.y7 only after
                                    // titleText is found. If titleText is null, the message names
                                    // R.id.u7. If titleText exists but no child has R.id.y7, the
                                    // message names R.id.y7.
                                    if (titleText != null && (birdAgentView = ViewBindings.findChildViewById(view, (i = R.id.y7))) != null) {
                                        // The child found under R.id.y7 is handed to the nested
                                        // binding's bind. Any exception from that call is not
                                        // caught here and leaves this method.
                                        CameraMessageLayoutBirdAgentBinding birdAgent = CameraMessageLayoutBirdAgentBinding.bind(birdAgentView);
                                        i = R.id.O7;
                                        LinearLayout leftLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (leftLayout != null) {
                                            i = R.id.n8;
                                            LinearLayout rightLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                            if (rightLayout != null) {
                                                i = R.id.Yc;
                                                TextView timeText = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (timeText != null) {
                                                    i = R.id.Zc;
                                                    TextView dateText = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (dateText != null) {
                                                        // The cast is reached only after every earlier child
                                                        // has been found. A root that is not a
                                                        // ConstraintLayout then fails with
                                                        // ClassCastException rather than with the
                                                        // missing-view message.
                                                        ConstraintLayout rootLayout = (ConstraintLayout) view;
                                                        i = R.id.hf;
                                                        EnhancedVideoPlayerController enhancedVideoPlayerController = (EnhancedVideoPlayerController) ViewBindings.findChildViewById(view, i);
                                                        if (enhancedVideoPlayerController != null) {
                                                            i = R.id.kf;
                                                            VideoTrialBannerView videoTrialBannerView = (VideoTrialBannerView) ViewBindings.findChildViewById(view, i);
                                                            if (videoTrialBannerView != null) {
                                                                // rootLayout fills both the root and the
                                                                // contentLayout parameters, so those two fields
                                                                // always point at one object.
                                                                return new CameraIncludeVideoPanelNewBinding(rootLayout, loadingImageView, imageView, relativeLayout, thingCameraView, topLayout, bottomLayout, iconImage, titleText, birdAgent, leftLayout, rightLayout, timeText, dateText, rootLayout, enhancedVideoPlayerController, videoTrialBannerView);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. For example, if every view up to dateText is found
        // but R.id.hf is not, i equals R.id.hf here and getResourceName turns it into a readable
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns rootView, the same object that contentLayout holds.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
