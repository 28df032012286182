/*
 * Holds an agreement's name, link and sign value, all kept by @Keep.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

@Keep
data class AiAgreementInfo(
    var agreementName: String? = null,
    var link: String? = null,
    var sign: Int = 0,
)
