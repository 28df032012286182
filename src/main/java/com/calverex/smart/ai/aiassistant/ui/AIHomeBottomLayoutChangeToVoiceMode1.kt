package com.calverex.smart.ai.aiassistant.ui

/**
 * 切换到语音模式时使用的空回调
 */
val changeToVoiceModeFirstComplete: () -> Unit = {
    // 无操作
}
