package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;

public final class NmcMediaUtils {

    private NmcMediaUtils() {
    }

    public static boolean hasPreviewMedia(CameraMessageBean bean) {
        return bean != null && MessageMediaExtractor.getMediaType(bean) != MessageMediaExtractor.TYPE_NONE;
    }

    public static boolean isMediaMessage(CameraMessageBean bean) {
        return hasPreviewMedia(bean);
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
