package com.calverex.smart.advertisement.admob.api.bean

/**
 * 广告投放决策结果。
 *
 * @param source 使用哪个广告渠道：ADMOB / UMP_GUIDE / LEGACY
 * @param config 广告位配置
 */
data class AdSourceDecision(
    val source: AdSource,
    val config: AdMobConfigCache? = null
)
