package com.calverex.smart.ai.aiassistant.ui.data.bubble

/**
 * 动作触发物
 * **/
object BubbleActionType {
    const val UNKNOWN = 0 //未知

    const val PANEL = 1 //panel页面

    const val URL = 2 //url地址

    /**
     * These values overlap BubbleActionCode numerically, so read them only from their own field.
     */
    const val THIRD_APP = 3 //三方application行为桥介，x-plugin类型
}
