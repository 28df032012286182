package com.calverex.smart.ai.aiassistant.ui.data.bubble

/**
 * 动作触发码（定义在BubbleData.actionCode字段）\
 * 1-3为气泡生命周期码
 * **/
object BubbleActionCode {
    /**
     * Values 1 to 3 are lifecycle codes; JUMP (4) lies outside that range.
     */
    const val UNKNOWN = 0 //未知

    const val CLICK = 1 //在用户已添加且可用的情况下-点击气泡

    const val ADD = 2 //添加操作

    const val AVAILABLE = 3 //使用操作

    const val JUMP = 4 //跳转panel页面

}
