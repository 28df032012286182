/*
 * A session that EarbudStreamContext keeps for one record and device. Only inUse, eventId and
 * lastUsedTime can change after creation.
 */
package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo

class SessionPoolEntry(
    val sessionId: String,
    val recordId: String,
    val agentTokenInfo: ThingAgentTokenInfo?,
    val deviceId: String,
    var inUse: Boolean,
    var eventId: String? = null,
    val createTime: Long = System.currentTimeMillis(),
    var lastUsedTime: Long = System.currentTimeMillis(),
)
