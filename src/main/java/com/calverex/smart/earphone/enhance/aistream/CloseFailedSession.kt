/*
 * Closes the given client session through ThingAiStreamManager.closeSession, passing null.
 */
package com.calverex.smart.earphone.enhance.aistream

internal suspend fun closeFailedSession(clientSessionId: String) {
    ThingAiStreamManager.closeSession(clientSessionId, null)
}
