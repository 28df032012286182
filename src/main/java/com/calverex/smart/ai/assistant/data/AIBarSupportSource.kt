/*
 * Sealed base type for the sources that isSupportAIBarView accepts.
 */
package com.calverex.smart.ai.assistant.data

sealed class AIBarSupportSource
