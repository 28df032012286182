package com.calverex.security.base.toolbar

/**
 * Whether the security pages' tool bar shows its FAQ entry.
 */
object FaqConfig {
    @JvmStatic
    var isShowFaq: Boolean = false
        private set

    @JvmStatic
    fun setIsShowFaq(show: Boolean) {
        isShowFaq = show
    }
}
