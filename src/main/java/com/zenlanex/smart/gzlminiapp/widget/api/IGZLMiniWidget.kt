package com.zenlanex.smart.gzlminiapp.widget.api

import android.view.View

/** A mini app widget made for a host view. */
interface IGZLMiniWidget {

    /** The view that shows the widget, or null before it has one. */
    fun getView(): View?

    /** The height in pixels the widget's content asks for. */
    fun getContentHeight(): Int
}
