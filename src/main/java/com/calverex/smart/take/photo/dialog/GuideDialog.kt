/*
 * Shows the guide text from take_photo_guide_dialog in a dialog; tapping the text dismisses the
 * dialog.
 */
package com.calverex.smart.take.photo.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.calverex.smart.take.photo.R

/**
 * The shooting guide's text; a tap closes it.
 */
class GuideDialog(context: Context, private val guideText: String?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before findViewById, or tv_guide_text cannot be found.
        setContentView(R.layout.take_photo_guide_dialog)
        findViewById<TextView>(R.id.tv_guide_text).apply {
            // A null guide shows an empty text instead of failing.
            text = guideText.orEmpty()
            setOnClickListener { dismiss() }
        }
    }
}
