package com.calverex.smart.ai.aiassistant.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * The input bar's text field: it keeps the hint to restore after the listening hint, and lets its
 * host take the back key before the keyboard does.
 */
class AIChatEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var originalHint: CharSequence? = null

    private var onBackKeyPreIme: (() -> Boolean)? = null

    fun setOnBackKeyPreIme(listener: () -> Boolean) {
        onBackKeyPreIme = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP && onBackKeyPreIme?.invoke() == true) {
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
