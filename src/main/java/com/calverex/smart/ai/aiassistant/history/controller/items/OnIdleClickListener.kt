/*
 * Called with the tapped view when an idle paging row is clicked.
 */
package com.calverex.smart.ai.aiassistant.history.controller.items

import android.view.View

internal interface OnIdleClickListener {
    fun onIdleClick(view: View)
}
