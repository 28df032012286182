package com.calverex.smart.earphone.enhance.aistream

import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.ThingAiStreamListener

/**
 * One event running on a session: whose it is and who hears its data.
 */
class OperationContext(
    val recordId: String,
    val deviceId: String,
    val audioTag: Int,
    val clientSessionId: String,
    var eventId: String?,
    val listener: ThingAiStreamListener,
    val externalEventCallback: EventStartCallback,
)
