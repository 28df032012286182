// Stand-in for the maker's camera engine: a video's thumbnail is its first frame the platform
// decoder gives, written as a JPEG; with no frame nothing is written.
package com.calverex.smart.camera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.calverex.smart.camera.utils.BitmapUtils;

import java.io.File;

public final class ThingCameraEngine {
    private static final ThingCameraEngine INSTANCE = new ThingCameraEngine();

    private ThingCameraEngine() {
    }

    public static ThingCameraEngine getInstance() {
        return INSTANCE;
    }

    public int genMp4Thumbnail(String mp4Path, String thumbnailPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mp4Path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) return -1;
            File out = new File(thumbnailPath);
            return BitmapUtils.saveBitmap(frame, out.getParent(), out.getName()) ? 0 : -1;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
