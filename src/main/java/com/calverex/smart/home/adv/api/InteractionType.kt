package com.calverex.smart.home.adv.api

/**
 * What the user did with an item of a room page.
 */
enum class InteractionType {
    CLICK_SWITCH,
    SHOW_QUICK_DP,
    OPEN_RN_PAGE
}
