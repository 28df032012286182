package com.calverex.smart.ai.aiassistant.ui.data.bubble

/**
 * 氛围气泡类型如下\
 * 0.场景灵感 1.智能推荐 101.天气气泡 92.环境监测 91.日程气泡 93.影音娱乐 -1.问候语
 * 2.Onboard建议分组 3.应用矩阵
 * 100-响应搜索
 */
object BubbleType {
    const val UNKNOWN = -1 //未知卡槽 - 问候语专用
    const val INSPIRATION = 0 //场景灵感
    const val SMART = 1 //智能推荐
    const val ONBOARD = 2 //Onboard建议分组
    /**
     * Not counted as ONBOARD and not replaced by BubbleAssembler, which checks only 2, 0 and 1.
     */
    const val SMART_ONBOARD = 32 //智能 Onboard 融合卡槽
    const val APP_MATRIX = 3 //应用矩阵
    const val SEARCH = 100 //搜索气泡
    const val CALENDAR = 91 //日程气泡
    const val ENVIRONMENT = 92 //环境监测
    const val MUSIC = 93 //影音娱乐
    const val WEATHER = 101 //天气卡槽
}
