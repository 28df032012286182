package com.calverex.smart.advertisement.admob.api.bean

/**
 * How a banner ad picks its size: the standard banner, or the width of the marketing slot.
 */
enum class AdBannerSizeStrategy {
    STANDARD,
    MATCH_MARKETING
}
