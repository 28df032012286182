/*
 * Binds the picture area of the newer message page: a FrameLayout root holding a FrameLayout
 * container, a ZoomableDraweeView for the picture, a cloud icon and an included recognition
 * layout. bind checks the four children in order, then binds the recognition layout, whose bird
 * icon must also be present. The page binding calls bind on its included view; this class has no
 * inflate.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.video.weiget.draweeview.ZoomableDraweeView;

public final class CameraActivityPicMessageNewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * rvPic is a child container with its own id, distinct from the root returned by getRoot.
     */
    @NonNull
    public final FrameLayout rvPic;

    @NonNull
    public final ZoomableDraweeView ivPic;

    @NonNull
    public final ImageView ivCloud;

    @NonNull
    public final CameraLayoutRecognitionBinding layoutRecognition;

    private CameraActivityPicMessageNewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rvPic,
            @NonNull ZoomableDraweeView ivPic, @NonNull ImageView ivCloud,
            @NonNull CameraLayoutRecognitionBinding layoutRecognition) {
        this.rootView = rootView;
        this.rvPic = rvPic;
        this.ivPic = ivPic;
        this.ivCloud = ivCloud;
        this.layoutRecognition = layoutRecognition;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraActivityPicMessageNewBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still set to that view's id. For example, a layout
        // missing iv_cloud throws naming iv_cloud, after rv_pic and iv_pic were found.
        missingId: {
            id = R.id.rv_pic;
            FrameLayout rvPic = ViewBindings.findChildViewById(rootView, id);
            if (rvPic == null) {
                break missingId;
            }
            id = R.id.iv_pic;
            ZoomableDraweeView ivPic = ViewBindings.findChildViewById(rootView, id);
            if (ivPic == null) {
                break missingId;
            }
            id = R.id.iv_cloud;
            ImageView ivCloud = ViewBindings.findChildViewById(rootView, id);
            if (ivCloud == null) {
                break missingId;
            }
            id = R.id.layout_recognition;
            View layoutRecognition = ViewBindings.findChildViewById(rootView, id);
            if (layoutRecognition == null) {
                break missingId;
            }
            // The root cast requires a FrameLayout. The recognition binding is built last, and it
            // can throw naming iv_bird.
            return new CameraActivityPicMessageNewBinding((FrameLayout) rootView, rvPic, ivPic, ivCloud,
                    CameraLayoutRecognitionBinding.bind(layoutRecognition));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
