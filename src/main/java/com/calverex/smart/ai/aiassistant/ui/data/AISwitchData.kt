package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

/**
 * The assistant's server switch: on or off, a chat's duration and what files a chat may upload.
 */
@Keep
data class AISwitchData(
    var open: Boolean = false,
    var chatDuration: Int = 5000,
    var fileUploadEnabled: Boolean = false,
    var fileMaxSizeMB: Int = 0,
    var supportedFileTypes: List<String>? = null,
)
