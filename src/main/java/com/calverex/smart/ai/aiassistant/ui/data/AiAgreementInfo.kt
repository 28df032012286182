package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

@Keep
data class AiAgreementInfo(
    var agreementType: String? = null,
    var title: String? = null,
    var url: String? = null,
    var sign: Int = 0,
)
