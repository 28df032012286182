/*
 * Gives typed references to the 22 child views of the activity_take_photo layout, plus its root,
 * so callers need no lookups of their own. inflate builds the tree from that layout and passes the
 * root to bind. bind finds each required child by id and builds the binding only when all of them
 * are present. The first id not found stops the lookups and raises an error naming that id, and
 * the root must be a FrameLayout because bind casts it.
 */
package com.calverex.smart.take.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.take.photo.R;

public final class ActivityTakePhotoBinding implements ViewBinding {
    /**
     * The layout's outer view; kept private and handed out through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * This field and every one below are set once by the constructor from bind's lookups, so none
     * is null while the binding exists.
     */
    @NonNull
    public final PreviewView previewView;
    /**
     * Typed only as View, so any view class carrying this id satisfies the lookup.
     */
    @NonNull
    public final View previewBackground;
    @NonNull
    public final ImageView imgFinish;
    @NonNull
    public final ImageView blurOverlay;
    @NonNull
    public final ImageView scanView;
    /**
     * Also a plain View, so its id may sit on any view class in the layout.
     */
    @NonNull
    public final View flashOverlay;
    @NonNull
    public final ImageView imgClose;
    @NonNull
    public final ImageView imgTorch;
    @NonNull
    public final ImageView imgGuide;
    @NonNull
    public final LinearLayout layoutGuideToggle;
    @NonNull
    public final LinearLayout guideToggle;
    @NonNull
    public final ImageView imgGuideArrow;
    @NonNull
    public final LinearLayout guideDetail;
    @NonNull
    public final TextView tvGuideDetail;
    @NonNull
    public final FrameLayout layoutCapture;
    @NonNull
    public final ImageView imgGallery;
    @NonNull
    public final ImageView imgCapture;
    @NonNull
    public final ImageView imgSwitch;
    @NonNull
    public final FrameLayout layoutPreviewActions;
    @NonNull
    public final ImageView imgCancel;
    @NonNull
    public final ImageView imgRotate;
    @NonNull
    public final ImageView imgComplete;

    /**
     * Private, so instances come only from bind, which has already found every view; the
     * constructor therefore only stores them.
     */
    private ActivityTakePhotoBinding(@NonNull FrameLayout rootView, @NonNull PreviewView previewView, @NonNull View previewBackground, @NonNull ImageView imgFinish, @NonNull ImageView blurOverlay, @NonNull ImageView scanView, @NonNull View flashOverlay, @NonNull ImageView imgClose, @NonNull ImageView imgTorch, @NonNull ImageView imgGuide, @NonNull LinearLayout layoutGuideToggle, @NonNull LinearLayout guideToggle, @NonNull ImageView imgGuideArrow, @NonNull LinearLayout guideDetail, @NonNull TextView tvGuideDetail, @NonNull FrameLayout layoutCapture, @NonNull ImageView imgGallery, @NonNull ImageView imgCapture, @NonNull ImageView imgSwitch, @NonNull FrameLayout layoutPreviewActions, @NonNull ImageView imgCancel, @NonNull ImageView imgRotate, @NonNull ImageView imgComplete) {
        this.rootView = rootView;
        this.previewView = previewView;
        this.previewBackground = previewBackground;
        this.imgFinish = imgFinish;
        this.blurOverlay = blurOverlay;
        this.scanView = scanView;
        this.flashOverlay = flashOverlay;
        this.imgClose = imgClose;
        this.imgTorch = imgTorch;
        this.imgGuide = imgGuide;
        this.layoutGuideToggle = layoutGuideToggle;
        this.guideToggle = guideToggle;
        this.imgGuideArrow = imgGuideArrow;
        this.guideDetail = guideDetail;
        this.tvGuideDetail = tvGuideDetail;
        this.layoutCapture = layoutCapture;
        this.imgGallery = imgGallery;
        this.imgCapture = imgCapture;
        this.imgSwitch = imgSwitch;
        this.layoutPreviewActions = layoutPreviewActions;
        this.imgCancel = imgCancel;
        this.imgRotate = imgRotate;
        this.imgComplete = imgComplete;
    }

    /**
     * Implements ViewBinding: the returned FrameLayout is the view to show or attach, and all the
     * public fields live beneath it.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the layout_* attributes on the layout's root tag have no container to
     * resolve against.
     */
    @NonNull
    public static ActivityTakePhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTakePhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view by hand means root is always the
        // layout's own top view, never the parent, which is what bind searches beneath.
        View root = inflater.inflate(R.layout.activity_take_photo, parent, false);
        // attachToParent true needs a non-null parent; with a null parent this call throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTakePhotoBinding bind(@NonNull View rootView) {
        // Holds the id last tried, so that after a miss the error message names exactly the view
        // that was absent.
        int id;
        // Each null result breaks out of this labelled block, which skips the constructor and
        // falls through to the throw. The order of lookups decides which missing view is reported
        // when several are absent.
        missingId: {
        id = R.id.preview_view;
        // A view that has this id but is not a PreviewView fails here with a ClassCastException
        // from the generic return, not with the missing-id error.
        PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
        if (previewView == null) {
            break missingId;
        }

        id = R.id.preview_background;
        View previewBackground = ViewBindings.findChildViewById(rootView, id);
        if (previewBackground == null) {
            break missingId;
        }

        id = R.id.img_finish;
        ImageView imgFinish = ViewBindings.findChildViewById(rootView, id);
        if (imgFinish == null) {
            break missingId;
        }

        id = R.id.blur_overlay;
        ImageView blurOverlay = ViewBindings.findChildViewById(rootView, id);
        if (blurOverlay == null) {
            break missingId;
        }

        id = R.id.scan_view;
        ImageView scanView = ViewBindings.findChildViewById(rootView, id);
        if (scanView == null) {
            break missingId;
        }

        id = R.id.flash_overlay;
        View flashOverlay = ViewBindings.findChildViewById(rootView, id);
        if (flashOverlay == null) {
            break missingId;
        }

        id = R.id.img_close;
        ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
        if (imgClose == null) {
            break missingId;
        }

        id = R.id.img_torch;
        ImageView imgTorch = ViewBindings.findChildViewById(rootView, id);
        if (imgTorch == null) {
            break missingId;
        }

        id = R.id.img_guide;
        ImageView imgGuide = ViewBindings.findChildViewById(rootView, id);
        if (imgGuide == null) {
            break missingId;
        }

        id = R.id.layout_guide_toggle;
        LinearLayout layoutGuideToggle = ViewBindings.findChildViewById(rootView, id);
        if (layoutGuideToggle == null) {
            break missingId;
        }

        id = R.id.guide_toggle;
        LinearLayout guideToggle = ViewBindings.findChildViewById(rootView, id);
        if (guideToggle == null) {
            break missingId;
        }

        id = R.id.img_guide_arrow;
        ImageView imgGuideArrow = ViewBindings.findChildViewById(rootView, id);
        if (imgGuideArrow == null) {
            break missingId;
        }

        id = R.id.guide_detail;
        LinearLayout guideDetail = ViewBindings.findChildViewById(rootView, id);
        if (guideDetail == null) {
            break missingId;
        }

        id = R.id.tv_guide_detail;
        TextView tvGuideDetail = ViewBindings.findChildViewById(rootView, id);
        if (tvGuideDetail == null) {
            break missingId;
        }

        id = R.id.layout_capture;
        FrameLayout layoutCapture = ViewBindings.findChildViewById(rootView, id);
        if (layoutCapture == null) {
            break missingId;
        }

        id = R.id.img_gallery;
        ImageView imgGallery = ViewBindings.findChildViewById(rootView, id);
        if (imgGallery == null) {
            break missingId;
        }

        id = R.id.img_capture;
        ImageView imgCapture = ViewBindings.findChildViewById(rootView, id);
        if (imgCapture == null) {
            break missingId;
        }

        id = R.id.img_switch;
        ImageView imgSwitch = ViewBindings.findChildViewById(rootView, id);
        if (imgSwitch == null) {
            break missingId;
        }

        id = R.id.layout_preview_actions;
        FrameLayout layoutPreviewActions = ViewBindings.findChildViewById(rootView, id);
        if (layoutPreviewActions == null) {
            break missingId;
        }

        id = R.id.img_cancel;
        ImageView imgCancel = ViewBindings.findChildViewById(rootView, id);
        if (imgCancel == null) {
            break missingId;
        }

        id = R.id.img_rotate;
        ImageView imgRotate = ViewBindings.findChildViewById(rootView, id);
        if (imgRotate == null) {
            break missingId;
        }

        id = R.id.img_complete;
        ImageView imgComplete = ViewBindings.findChildViewById(rootView, id);
        if (imgComplete == null) {
            break missingId;
        }

        // Reached only when all 22 lookups succeeded; a root that is not a FrameLayout fails here
        // with a ClassCastException.
        return new ActivityTakePhotoBinding((FrameLayout) rootView, previewView, previewBackground, imgFinish, blurOverlay, scanView, flashOverlay, imgClose, imgTorch, imgGuide, layoutGuideToggle, guideToggle, imgGuideArrow, guideDetail, tvGuideDetail, layoutCapture, imgGallery, imgCapture, imgSwitch, layoutPreviewActions, imgCancel, imgRotate, imgComplete);
        }
        // getResourceName gives the full "package:type/entry" form; if img_torch were the first
        // missing view, the message ends in "<package>:id/img_torch".
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here stops a binding from being returned with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
