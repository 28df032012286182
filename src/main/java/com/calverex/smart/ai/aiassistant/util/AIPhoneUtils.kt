package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.ui.data.AISwitchData

/**
 * What the voice page reads of the assistant's server switch.
 */
object AIPhoneUtils {
    @Volatile
    var switchData: AISwitchData? = null
        private set

    fun cacheSwitchData(data: AISwitchData) {
        switchData = data
    }
}
