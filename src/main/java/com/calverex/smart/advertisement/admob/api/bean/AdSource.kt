package com.calverex.smart.advertisement.admob.api.bean

/**
 * 广告投放来源决策。
 */
enum class AdSource {
    /**
     * Declaration order fixes ordinals; reordering changes ordinal and compareTo results.
     */
    ADMOB,       // 使用 AdMob 广告
    UMP_GUIDE,   // 展示 UMP 隐私授权引导
    LEGACY       // 走旧广告
}
