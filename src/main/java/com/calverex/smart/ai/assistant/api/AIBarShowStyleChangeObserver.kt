/*
 * Receives the AI bar's new show style when it changes.
 */
package com.calverex.smart.ai.assistant.api

import com.calverex.smart.ai.assistant.data.AIBarShowStyle

interface AIBarShowStyleChangeObserver {

    fun onShowStyleChanged(style: AIBarShowStyle)
}
