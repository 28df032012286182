/*
 * Nullable flags for image, online search, voice and call input support.
 */
package com.calverex.smart.ai.aiassistant.bean

import androidx.annotation.Keep

@Keep
data class InputAbility(
    var supportImage: Boolean? = null,
    var supportOnlineSearch: Boolean? = null,
    var supportVoice: Boolean? = null,
    var supportCall: Boolean? = null,
)
