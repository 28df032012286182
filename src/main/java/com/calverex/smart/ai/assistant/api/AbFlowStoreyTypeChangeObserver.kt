/*
 * Receives the AI entry's new home flow storey type when it changes.
 */
package com.calverex.smart.ai.assistant.api

import com.calverex.smart.ai.assistant.data.AbFlowStoreyType

interface AbFlowStoreyTypeChangeObserver {

    fun onTypeChanged(type: AbFlowStoreyType)
}
