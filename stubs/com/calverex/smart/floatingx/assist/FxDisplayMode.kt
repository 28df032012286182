// Stand-in for the maker's floating window library (floatingx): what a floating view reacts to.
package com.calverex.smart.floatingx.assist

enum class FxDisplayMode {
    /** Dragged and clicked. */
    Normal,

    /** Clicked only, not dragged. */
    ClickOnly,

    /** Shown only. */
    DisplayOnly
}
