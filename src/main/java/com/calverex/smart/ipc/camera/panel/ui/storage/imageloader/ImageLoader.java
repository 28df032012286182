/*
 * Declares how a recording's thumbnail is loaded into a decrypting image view and how a pending
 * load for that view is cancelled. LoadImageInfo bundles what a single load needs in final fields.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.imageloader;

import android.graphics.drawable.Drawable;

import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.calverex.smart.ipc.messagecenter.CameraPostprocessor;

/**
 * Loads a recording's thumbnail into a view: from the cache folder, else from the camera.
 */
public interface ImageLoader {

    void loadImage(LoadImageInfo loadImageInfo, DecryptImageView view, boolean net);

    void cancelLoad(DecryptImageView view);

    /**
     * Every field is final and set once in the constructor; the key array is kept by reference, so
     * changes to the caller's array show through here.
     */
    class LoadImageInfo {
        public final int startTime;
        public final int endTime;
        public final int eventType;
        public final byte[] decryptKey;
        public final String dirPath;
        public final CameraFlipMode flipMode;
        public final CameraPostprocessor postprocessor;
        public final Drawable placeholderImage;
        public final Drawable failureImage;

        public LoadImageInfo(int startTime, int endTime, int eventType, byte[] decryptKey, String dirPath,
                             CameraFlipMode flipMode, CameraPostprocessor postprocessor, Drawable placeholderImage,
                             Drawable failureImage) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.eventType = eventType;
            this.decryptKey = decryptKey;
            this.dirPath = dirPath;
            this.flipMode = flipMode;
            this.postprocessor = postprocessor;
            this.placeholderImage = placeholderImage;
            this.failureImage = failureImage;
        }
    }
}
