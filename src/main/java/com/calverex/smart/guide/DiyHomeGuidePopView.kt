package com.calverex.smart.guide

/**
 * The guide pop of the DIY home page; it tells the guide overlays whether they may be closed early.
 */
class DiyHomeGuidePopView {
    companion object {
        @JvmStatic
        var isCanCloseShowGuide: Boolean = true
    }
}
