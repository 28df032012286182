package com.calverex.smart.ai.aiassistant.ui.view.func

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The note agent's function view: a note is written in the input bar, so showing it opens the
 * keyboard.
 */
class AINoteFuncView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AIAgentFuncView {

    private var keyboardListener: KeyboardListener? = null

    override fun isAvailable(): Boolean = true

    override fun setFuncViewKeyboardListener(listener: KeyboardListener?) {
        keyboardListener = listener
    }

    override fun getRealView(): View = this

    fun show() {
        keyboardListener?.onShowKeyboard()
    }

    fun hide() {
        keyboardListener?.onHideKeyboard()
    }
}
