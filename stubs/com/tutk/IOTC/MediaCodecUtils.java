// Stand-in for the TUTK P2P SDK's codec helper: the largest picture a decoder of this device takes.
package com.tutk.IOTC;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class MediaCodecUtils {
    private MediaCodecUtils() {
    }

    /** "WxH" of the first decoder for the type, or null when the device has none. */
    public static String getSupportMax(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video != null) {
                        return video.getSupportedWidths().getUpper() + "x" + video.getSupportedHeights().getUpper();
                    }
                }
            }
        }
        return null;
    }
}
