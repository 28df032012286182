package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import android.text.TextUtils;

import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;

public final class NmcMediaUtils {

    private NmcMediaUtils() {
    }

    public static boolean hasPreviewMedia(CameraMessageBean bean) {
        return bean != null && MessageMediaExtractor.getMediaType(bean) != MessageMediaExtractor.TYPE_NONE;
    }

    /** A message that is its media alone: no title and no text of its own. */
    public static boolean isMediaMessage(CameraMessageBean bean) {
        return hasPreviewMedia(bean) && TextUtils.isEmpty(bean.getMsgTitle()) && TextUtils.isEmpty(bean.getMsgContent());
    }

    /** A message whose video or audio the player plays. */
    public static boolean isPlayable(CameraMessageBean bean) {
        int type = MessageMediaExtractor.getMediaType(bean);
        return type == MessageMediaExtractor.TYPE_VIDEO || type == MessageMediaExtractor.TYPE_MJPEG
                || type == MessageMediaExtractor.TYPE_AUDIO;
    }

    public static boolean isTextOnly(CameraMessageBean bean) {
        return bean != null && !hasPreviewMedia(bean);
    }

    /** A message whose video comes in several files. */
    public static boolean isMultiFragmentsVideo(CameraMessageBean bean) {
        return bean != null && bean.getAttachVideos() != null && bean.getAttachVideos().length > 1;
    }

    public static boolean isCloudEventVideo(CameraMessageBean bean) {
        return bean != null && bean.isHasCloudVideo();
    }
}
