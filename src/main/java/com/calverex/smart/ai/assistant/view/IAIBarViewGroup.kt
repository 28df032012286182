/*
 * A view group holding the AI bar: takes a touch listener and callbacks run on show and hide.
 */
package com.calverex.smart.ai.assistant.view

interface IAIBarViewGroup {

    fun setAICircleBarTouchListener(l: AICircleBarTouchListener?)

    fun addShowCallback(block: (() -> Unit)?)

    fun addHideCallback(block: (() -> Unit)?)
}
