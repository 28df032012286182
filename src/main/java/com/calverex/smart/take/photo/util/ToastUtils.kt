/*
 * Shows a toast with the given duration; a null message shows as empty text.
 */
package com.calverex.smart.take.photo.util

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun show(context: Context, message: String?, duration: Int) {
        Toast.makeText(context, message.orEmpty(), duration).show()
    }
}
