package com.calverex.smart.ai.aiassistant.bean

/**
 * A third-party service the assistant may act through; authGrant 1 means the user granted it.
 */
data class ThirdServiceBean(
    var serviceId: String? = null,
    var name: String? = null,
    var icon: String? = null,
    var authGrant: Int = 0,
)
