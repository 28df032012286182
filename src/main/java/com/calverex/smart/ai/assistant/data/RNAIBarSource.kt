/*
 * Support source naming a panel by pid, checked through isSupportAIBarView.
 */
package com.calverex.smart.ai.assistant.data

data class RNAIBarSource(
    val pid: String,
) : AIBarSupportSource()
