/*
 * Signals that AI home data changed. The one extra buffer slot lets tryEmit return without
 * suspending, and a signal that finds the slot full is lost.
 */
package com.calverex.smart.ai.aiassistant.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

private val aiHomeDataChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

val aiHomeDataChangeFlow: SharedFlow<Unit> = aiHomeDataChanges

fun notifyAIHomeDataChanged() {
    aiHomeDataChanges.tryEmit(Unit)
}
