/*
 * Closes a started client session through ThingAiStreamManager.closeSession, passing null.
 */
package com.calverex.smart.earphone.enhance.aistream

internal suspend fun closeStartedSession(clientSessionId: String) {
    ThingAiStreamManager.closeSession(clientSessionId, null)
}
