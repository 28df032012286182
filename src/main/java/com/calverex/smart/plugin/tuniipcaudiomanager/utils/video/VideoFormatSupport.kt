/*
 * Lists the video file extensions, lowercase and without dots, that count as supported.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

object VideoFormatSupport {
    val supportedExtensions = listOf(
        "mp4", "3gp", "3gpp", "webm", "mkv", "avi",
        "mov", "m4v", "flv", "ts", "mts", "m2ts"
    )
}
