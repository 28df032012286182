package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.ui.data.AISwitchData
import com.calverex.smart.android.common.utils.ThingUtil
import com.calverex.smart.api.MicroContext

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

    /** The voice chat speaks the languages its prompts are recorded in: Chinese and English. */
    fun isLanguageSupported(): Boolean {
        return ThingUtil.getLang(MicroContext.getApplication()) in setOf("zh", "en")
    }
}
