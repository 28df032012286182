/*
 * The host sees the bar only through these abstract members, with show and hide as the one
 * concrete behaviour. By default, show and hide just switch visibility and call the end callback
 * at once, and animateIn and animateOut fall back to them. A subclass that overrides show, hide or
 * the animate methods with real animation must still call onEnd when that animation finishes,
 * because callers may be waiting on it.
 */
package com.calverex.smart.ai.assistant.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.calverex.smart.ai.assistant.data.AIBarShowStyle

/**
 * The AI bar a host page embeds; the assistant module supplies its styles.
 */
abstract class AIBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun getAIBarShowStyle(): AIBarShowStyle

    abstract fun setAIBarParams(routeParams: Map<String, String>)

    abstract fun setAIBarParams(params: AIBarParams)

    abstract fun setAIBarClickListener(listener: AIBarClickListener?)

    abstract fun setAIBarInputThemeMode(isDark: Boolean)

    abstract fun setAIBarBackgroundColor(color: String?)

    open fun show(onEnd: (() -> Unit)?) {
        visibility = VISIBLE
        onEnd?.invoke()
    }

    open fun hide(onEnd: (() -> Unit)?) {
        visibility = GONE
        onEnd?.invoke()
    }

    open fun animateIn(callback: (() -> Unit)?) = show(callback)

    open fun animateOut(callback: (() -> Unit)?) = hide(callback)
}
