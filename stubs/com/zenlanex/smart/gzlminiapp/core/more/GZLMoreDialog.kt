// Stand-in for the mini app engine: the capsule's more menu: the mini app's name and page, closing it.
package com.zenlanex.smart.gzlminiapp.core.more

import android.app.Activity
import android.app.AlertDialog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

class GZLMoreDialog(private val activity: Activity, private val miniApp: MiniApp?, private val pagePath: String?) {
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(miniApp?.name)
            .setMessage(pagePath)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
