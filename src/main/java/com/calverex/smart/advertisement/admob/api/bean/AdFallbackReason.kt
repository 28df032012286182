package com.calverex.smart.advertisement.admob.api.bean

/** Why a position falls back from its own ads. */
enum class AdFallbackReason {
    LOAD_FAILED
}
