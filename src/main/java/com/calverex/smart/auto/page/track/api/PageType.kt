package com.calverex.smart.auto.page.track.api

/**
 * The kind of page an exposure event reports; type is the value sent with the event.
 */
enum class PageType(val type: Int) {
    NATIVE(1),
    MINI_APP(2)
}
