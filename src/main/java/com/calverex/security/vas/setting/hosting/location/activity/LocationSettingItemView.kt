/*
 * Builds a location form row in code: a title, an EditText and an arrow laid out horizontally,
 * with title and value splitting the width 2:3. setMode switches the EditText between typed input
 * and a display-only value with the arrow shown. The setters and updateContent all act on that one
 * EditText.
 */
package com.calverex.security.vas.setting.hosting.location.activity

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.security.vas.R

/**
 * One row of the location form: a title and a value that is typed (INPUT) or picked (SELECT).
 */
class LocationSettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    enum class Mode { INPUT, SELECT }

    private val titleView = TextView(context)
    private val contentView = EditText(context)
    private val arrowView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        contentView.setSingleLine()
        contentView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        addView(contentView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f))
        arrowView.setImageResource(R.drawable.ic_right_action)
        addView(arrowView)
        // Rows start in INPUT mode until a caller changes them.
        setMode(Mode.INPUT)
    }

    fun setMode(mode: Mode) {
        val input = mode == Mode.INPUT
        // In SELECT mode the field takes no focus, clicks or cursor, so the user cannot type into
        // it and the value changes only through setText or updateContent.
        contentView.isFocusable = input
        contentView.isFocusableInTouchMode = input
        contentView.isClickable = input
        contentView.isCursorVisible = input
        arrowView.visibility = if (input) GONE else VISIBLE
    }

    fun setTitleResId(resId: Int) {
        titleView.setText(resId)
    }

    fun setHint(hint: String?) {
        contentView.hint = hint
    }

    fun setMaxLength(maxLength: Int) {
        // Replaces every existing input filter with just this length limit.
        contentView.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setText(text: String?) {
        contentView.setText(text)
    }

    /**
     * Never null: an empty field gives an empty string.
     */
    fun getText(): String = contentView.text.toString()

    /**
     * Runs the block on the EditText for settings the row does not wrap.
     */
    fun updateContent(block: EditText.() -> Unit) {
        contentView.block()
    }
}
