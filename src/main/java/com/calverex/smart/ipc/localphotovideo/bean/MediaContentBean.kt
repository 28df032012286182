package com.calverex.smart.ipc.localphotovideo.bean

import com.calverex.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools

/**
 * A picture or video of the local album; [durationLong] in milliseconds, [startTime] the second
 * playback starts from.
 */
class MediaContentBean(
    filename: String,
    thumbnailName: String,
    val isVideo: Boolean,
    val durationLong: Long,
    val time: Long,
) : LocalAlbumBean(filename, thumbnailName) {
    var startTime: Int = 0

    val duration: String
        get() = if (isVideo) DeviceLocalAlbumTools.formatTime(durationLong) else ""
}
