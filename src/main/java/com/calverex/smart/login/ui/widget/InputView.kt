/*
 * Wraps one EditText limited to length characters of number input. After each change it calls
 * onInputComplete when the text reaches length and onInputDeleted when it got shorter.
 * requestInputFocus focuses the field and asks for the soft keyboard.
 */
package com.calverex.smart.login.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A field of a fixed number of characters that reports when it is full and when it is shortened.
 */
open class InputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val length: Int = 6
) : LinearLayout(context, attrs) {

    interface InputCompleteListener {
        fun onInputComplete()

        fun onInputDeleted()
    }

    private val editText = EditText(context)
    private var listener: InputCompleteListener? = null

    val inputContent: String
        get() = editText.text.toString()

    init {
        // The filter keeps the text from ever exceeding length, so checking fullness by equality
        // is enough.
        editText.filters = arrayOf(InputFilter.LengthFilter(length))
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            // Length before the edit, compared in afterTextChanged.
            private var before = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                before = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val now = s?.length ?: 0
                // With length 6, typing the sixth digit fires complete. Deleting one then gives 5
                // < 6 and fires deleted. A paste that fills the field also fires complete.
                if (now == length) {
                    listener?.onInputComplete()
                } else if (now < before) {
                    listener?.onInputDeleted()
                }
            }
        })
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        this.listener = listener
    }

    fun clearInput() {
        // Clearing a non-empty field counts as shortening, so it fires onInputDeleted.
        editText.setText("")
    }

    fun requestInputFocus() {
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
