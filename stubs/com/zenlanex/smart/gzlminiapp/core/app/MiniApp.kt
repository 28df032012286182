// Stand-in for the mini app engine's app object: one mini app the engine holds, with its page
// settings and the pages of its tab bar, if it has one. No JS runtime stands behind it, so its page shows the app's name and page path.
package com.zenlanex.smart.gzlminiapp.core.app

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

class MiniApp @JvmOverloads constructor(
    val miniAppId: String,
    val uniqueCode: String? = null,
    val name: String = miniAppId,
    private val statusBar: StatusBarConfig? = null,
    private val halfPage: HalfPageManager? = null,
    val tabPages: List<String> = emptyList(),
) {
    var activity: Activity? = null
    var launchBundle: Bundle? = null

    fun getStatusBarConfig(): StatusBarConfig? = statusBar

    fun getHalfPageManager(): HalfPageManager? = halfPage

    fun createPageView(context: Context, pagePath: String?): View = TextView(context).apply {
        gravity = Gravity.CENTER
        text = if (pagePath.isNullOrEmpty()) name else "$name\n$pagePath"
    }
}
