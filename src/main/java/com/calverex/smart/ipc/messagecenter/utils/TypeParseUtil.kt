package com.calverex.smart.ipc.messagecenter.utils

import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.MessageMediaExtractor

object TypeParseUtil {

    /** The message's media type: 100 video, 101 audio, 102 image, 103 none, 104 MJPEG. */
    fun getMessageType(message: CameraMessageBean?): Int = MessageMediaExtractor.getMediaType(message)
}
