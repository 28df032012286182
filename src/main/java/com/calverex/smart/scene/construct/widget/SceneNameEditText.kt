package com.calverex.smart.scene.construct.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout

/** The scene name field: an edit text that is only enabled while the name is being edited. */
class SceneNameEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val editText: EditText? = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_DONE
    }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setEnable(enable: Boolean) {
        editText?.isEnabled = enable
    }
}
