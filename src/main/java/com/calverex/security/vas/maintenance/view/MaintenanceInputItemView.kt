/*
 * An input row of the work-order form. It holds a title, a hidden area-code label, an EditText
 * that takes the remaining width, and a hidden trailing link. The title and the hint come from
 * android:text and android:hint. After inflation, callers switch on extra roles.
 * setEtClickListener turns the field into a non-typing button that opens a picker. setAreaCode
 * shows the code label. setRightTextClickListener reveals the link, whose text is always the
 * pick-contact string. setVerifyListener lets a form keep a bitmask of filled rows, with each row
 * owning one flag bit.
 */
package com.calverex.security.vas.maintenance.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.security.vas.R

/**
 * A titled input row of the work order form (title: android:text, hint: android:hint); it may open
 * a picker instead of taking text, show a phone area code, and offer a link at its end.
 */
class MaintenanceInputItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val areaCodeView = TextView(context)
    private val rightTextView = TextView(context)
    val contentET = EditText(context)

    val contentText: String
        get() = contentET.text.toString()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The getText indexes follow this array, so index 0 is android:text and index 1 is
        // android:hint.
        val values = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.hint))
        titleView.text = values.getText(0)
        contentET.hint = values.getText(1)
        // A TypedArray must be recycled once it has been read, and it cannot be read after that.
        values.recycle()
        areaCodeView.visibility = View.GONE
        rightTextView.visibility = View.GONE
        rightTextView.text = context.getString(R.string.maintenance_pick_contact)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(areaCodeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // With zero width and weight 1, the field takes whatever space the title, the code and the
        // link leave over.
        addView(contentET, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Tells [listener] whether this row is filled: its flag set in the mask, or cleared. */
    fun setVerifyListener(flag: Int, listener: ((Int) -> Int) -> Unit) {
        contentET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Text made only of whitespace counts as not filled.
                val filled = !s.isNullOrBlank()
                // The listener receives an updater to apply to its own mask, not a value. For flag
                // 4, a mask of 3 becomes 7 when the row is filled. A mask of 7 becomes 3 when the
                // row is cleared.
                listener { mask -> if (filled) mask or flag else mask and flag.inv() }
            }
        })
    }

    fun setEtClickListener(listener: () -> Unit) {
        // With both focus modes off, a tap does not focus the field or open the keyboard, so it
        // goes straight to the click listener.
        contentET.isFocusable = false
        contentET.isFocusableInTouchMode = false
        contentET.setOnClickListener { listener() }
    }

    fun setAreaCode(areaCode: String) {
        areaCodeView.text = areaCode
        // Once the area code is shown, nothing here hides it again.
        areaCodeView.visibility = View.VISIBLE
    }

    fun setAreaCodeClickListener(listener: () -> Unit) {
        areaCodeView.setOnClickListener { listener() }
    }

    fun setRightTextClickListener(listener: () -> Unit) {
        // The link becomes visible only when a click handler is set for it.
        rightTextView.visibility = View.VISIBLE
        rightTextView.setOnClickListener { listener() }
    }
}
