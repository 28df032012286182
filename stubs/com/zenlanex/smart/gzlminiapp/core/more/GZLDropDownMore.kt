// Stand-in for the mini app engine: the drop-down more menu of a page without capsule.
package com.zenlanex.smart.gzlminiapp.core.more

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

class GZLDropDownMore(private val activity: Activity?, private val miniApp: MiniApp, private val pagePath: String?) {
    fun showAsDropDown(anchor: View?) {
        val context = activity ?: return
        val text = TextView(context)
        text.text = miniApp.name
        PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
            .showAsDropDown(anchor)
    }
}
