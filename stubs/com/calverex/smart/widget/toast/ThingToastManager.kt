// Stands in for the UI kit's toast builder: shows the text as a plain short toast.
package com.calverex.smart.widget.toast

import android.content.Context
import android.widget.Toast

class ThingToastManager private constructor(private val context: Context) {

    private var text: CharSequence = ""

    fun text(text: CharSequence) = apply { this.text = text }

    fun show() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ThingToastManager(context)
    }
}
