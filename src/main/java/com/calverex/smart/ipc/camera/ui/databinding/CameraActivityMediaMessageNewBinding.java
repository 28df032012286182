/*
 * Gives typed access to the newer media message page: toolbar, title, two plain Views named
 * portraitTopView and portraitBottomView, an included picture area, an included video panel, and
 * share and download icons. inflate creates the layout and passes its root to bind. bind checks
 * eight children in a fixed order, then builds two nested bindings from the included views. A
 * missing view at either level fails the whole bind.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ipc.camera.ui.R;

public final class CameraActivityMediaMessageNewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView messageTitle;

    @NonNull
    public final View portraitTopView;

    /**
     * Nested binding over the included picture layout; its container, zoomable picture, cloud icon
     * and recognition sub-layout are reached through it.
     */
    @NonNull
    public final CameraActivityPicMessageNewBinding newuiMessageVideo;

    /**
     * Nested binding built from the view whose id is layout_video_panel.
     */
    @NonNull
    public final CameraIncludeVideoPanelNewBinding layoutVideoPanel;

    @NonNull
    public final View portraitBottomView;

    @NonNull
    public final ImageView ivShare;

    @NonNull
    public final ImageView ivDownload;

    private CameraActivityMediaMessageNewBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull TextView messageTitle, @NonNull View portraitTopView,
            @NonNull CameraActivityPicMessageNewBinding newuiMessageVideo,
            @NonNull CameraIncludeVideoPanelNewBinding layoutVideoPanel, @NonNull View portraitBottomView,
            @NonNull ImageView ivShare, @NonNull ImageView ivDownload) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.messageTitle = messageTitle;
        this.portraitTopView = portraitTopView;
        this.newuiMessageVideo = newuiMessageVideo;
        this.layoutVideoPanel = layoutVideoPanel;
        this.portraitBottomView = portraitBottomView;
        this.ivShare = ivShare;
        this.ivDownload = ivDownload;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraActivityMediaMessageNewBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated without a parent, so the caller attaches it, for example through
        // setContentView.
        return bind(inflater.inflate(R.layout.camera_activity_media_message_new, null, false));
    }

    @NonNull
    public static CameraActivityMediaMessageNewBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so the single throw below names whichever view was missing
        // first; ids after that one are never tried.
        int id;
        missingId: {
            id = R.id.toolbar;
            // The lookup result takes its type from the assignment, so a view of another class
            // under this id throws ClassCastException here rather than yielding null.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.message_title;
            TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
            if (messageTitle == null) {
                break missingId;
            }
            id = R.id.portrait_top_view;
            View portraitTopView = ViewBindings.findChildViewById(rootView, id);
            if (portraitTopView == null) {
                break missingId;
            }
            id = R.id.newui_message_video;
            View newuiMessageVideo = ViewBindings.findChildViewById(rootView, id);
            if (newuiMessageVideo == null) {
                break missingId;
            }
            id = R.id.layout_video_panel;
            View layoutVideoPanel = ViewBindings.findChildViewById(rootView, id);
            if (layoutVideoPanel == null) {
                break missingId;
            }
            id = R.id.portrait_bottom_view;
            View portraitBottomView = ViewBindings.findChildViewById(rootView, id);
            if (portraitBottomView == null) {
                break missingId;
            }
            id = R.id.iv_share;
            ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }
            id = R.id.iv_download;
            ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
            if (ivDownload == null) {
                break missingId;
            }
            // The nested binds run only after all eight lookups pass, picture layout first. Either
            // can throw for its own missing children, so the exception may name an id from an
            // included layout rather than one from this page.
            return new CameraActivityMediaMessageNewBinding((LinearLayout) rootView, toolbar, messageTitle,
                    portraitTopView, CameraActivityPicMessageNewBinding.bind(newuiMessageVideo),
                    CameraIncludeVideoPanelNewBinding.bind(layoutVideoPanel), portraitBottomView, ivShare, ivDownload);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
