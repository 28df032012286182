/*
 * Classifies a camera message by the media it carries, and splits a message into one copy per
 * media item. getMediaType checks the video array, then the cloud-video flag, then audios, then
 * images, and returns the first kind it finds. getImageUrls parses the comma-separated picture
 * text that getMediaType and extractMediaList both use. extractMediaList keeps the same order of
 * videos, audios and images.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The media of a message: 100 video, 101 audio, 102 image, 103 none, 104 MJPEG video.
 */
public final class MessageMediaExtractor {

    public static final int TYPE_VIDEO = 100;
    public static final int TYPE_AUDIO = 101;
    public static final int TYPE_IMAGE = 102;
    public static final int TYPE_NONE = 103;
    public static final int TYPE_MJPEG = 104;

    /**
     * Receives the result of an MJPEG conversion: an error code when it fails, or the image items
     * when it succeeds.
     */
    public interface MJPEGConversionCallback {
        void onConversionFailed(int errorCode);

        void onConversionSuccess(List<CameraMessageBean> imageItems);
    }

    private MessageMediaExtractor() {
    }

    /**
     * Only the first entry of the video and audio arrays is tested, so a message whose first video
     * is empty is not typed as video by that array, even if later entries hold URLs; a null
     * message gives TYPE_NONE.
     */
    public static int getMediaType(CameraMessageBean bean) {
        if (bean == null) {
            return TYPE_NONE;
        }
        String[] videos = bean.getAttachVideos();
        if (videos != null && videos.length > 0 && !TextUtils.isEmpty(videos[0])) {
            // A first video that ends in .mjpeg or .mjpg, in any case and ignoring anything after
            // the last '@', gives TYPE_MJPEG.
            return isMjpeg(videos[0]) ? TYPE_MJPEG : TYPE_VIDEO;
        }
        if (bean.isHasCloudVideo()) {
            return TYPE_VIDEO;
        }
        String[] audios = bean.getAttachAudios();
        if (audios != null && audios.length > 0 && !TextUtils.isEmpty(audios[0])) {
            return TYPE_AUDIO;
        }
        if (getImageUrls(bean).length > 0) {
            return TYPE_IMAGE;
        }
        return TYPE_NONE;
    }

    /**
     * Never returns null: a null message or empty picture text gives an empty array. Entries are
     * trimmed and blank ones are dropped, so " a.jpg, ,b.jpg" gives ["a.jpg", "b.jpg"].
     */
    public static String[] getImageUrls(CameraMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getAttachPics())) {
            return new String[0];
        }
        List<String> urls = new ArrayList<>();
        for (String url : bean.getAttachPics().split(",")) {
            if (!TextUtils.isEmpty(url.trim())) {
                urls.add(url.trim());
            }
        }
        return urls.toArray(new String[0]);
    }

    /**
     * One item per media of the message: its videos first, then its audios and its images. An MJPEG
     * video's frames would come later through the callback; no converter stands behind the player.
     */
    public static List<CameraMessageBean> extractMediaList(CameraMessageBean bean, Context context,
                                                           IThingCloudVideo player, MJPEGConversionCallback callback) {
        List<CameraMessageBean> items = new ArrayList<>();
        if (bean == null) {
            return items;
        }
        // A non-empty video array takes precedence over the cloud flag. The cloud item is added
        // only when no video array is present, even if every entry in the array is empty.
        if (bean.getAttachVideos() != null && bean.getAttachVideos().length > 0) {
            for (String video : bean.getAttachVideos()) {
                if (!TextUtils.isEmpty(video)) {
                    // Each copy carries one media, passed as the picture, video or audio argument
                    // of copyWithMedia.
                    items.add(bean.copyWithMedia(null, new String[]{video}, null));
                }
            }
        } else if (bean.isHasCloudVideo()) {
            items.add(bean.copyWithMedia(null, null, null));
        }
        if (bean.getAttachAudios() != null) {
            for (String audio : bean.getAttachAudios()) {
                if (!TextUtils.isEmpty(audio)) {
                    items.add(bean.copyWithMedia(null, null, new String[]{audio}));
                }
            }
        }
        for (String url : getImageUrls(bean)) {
            items.add(bean.copyWithMedia(url, null, null));
        }
        return items;
    }

    private static boolean isMjpeg(String url) {
        String path = url.contains("@") ? url.substring(0, url.lastIndexOf('@')) : url;
        return path.toLowerCase().endsWith(".mjpeg") || path.toLowerCase().endsWith(".mjpg");
    }
}
