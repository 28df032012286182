/*
 * Marks a finished event by its event id, session id and session type.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import com.calverex.smart.ai.aiassistant.util.SessionType

data class FinishMessage(val eventId: String, val sessionId: String, val sessionType: SessionType)
