/*
 * Calls the wrapped callback when invoked, and does nothing if it is null.
 */
package com.calverex.smart.ai.aiassistant.ui

/**
 * 切换到语音模式完成后的回调
 * 
 * 若外部传入了回调函数则执行它。
 */
class AIHomeBottomLayoutChangeToVoiceMode3(
    private val completeFunc: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        completeFunc?.invoke()
    }
}
