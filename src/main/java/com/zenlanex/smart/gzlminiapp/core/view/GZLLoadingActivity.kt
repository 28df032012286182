package com.zenlanex.smart.gzlminiapp.core.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Opens a mini app (route miniApp): finds it in the engine by miniAppId (or appId, or the id of a
 * godzilla://<id>/<page>?<query> url) or uniqueCode and opens its page, as a half page when asked
 * or as tabs when the app has a tab bar; on a pad the HD loader does it. Says so and stays when the
 * engine does not hold the app.
 */
@ThingPageRoute("miniApp")
open class GZLLoadingActivity : GZLActivity() {
    private var message: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        if (this !is GZLLoadingHDActivity && GZLWrapper.isPad(this)) {
            startActivity(Intent(this, GZLLoadingHDActivity::class.java).putExtras(extras))
            finish()
            return
        }
        val url = extras.getString("url")?.takeIf { it.startsWith(SCHEME) }?.let { Uri.parse(it) }
        if (url != null) {
            for (key in url.queryParameterNames) {
                if (!extras.containsKey(key)) {
                    extras.putString(key, url.getQueryParameter(key))
                }
            }
            url.path?.trim('/')?.takeIf { it.isNotEmpty() && !extras.containsKey("miniPagePath") }
                ?.let { extras.putString("miniPagePath", it) }
        }
        val miniAppId = extras.getString("miniAppId") ?: extras.getString("appId") ?: url?.host
        val miniApp = GZLMiniAppManager.getInstance().findMiniApp(miniAppId, extras.getString("uniqueCode"))
        if (miniApp == null) {
            message?.setText(R.string.gzl_loading_not_found)
            return
        }
        StartStepTrack.onTouchOpen(miniApp)
        extras.putString("miniAppId", miniApp.miniAppId)
        val topMargin = number(extras, "topMargin")
        val topMarginPercent = number(extras, "topMarginPercent")
        extras.putInt("topMargin", topMargin.toInt())
        extras.putDouble("topMarginPercent", topMarginPercent)
        extras.putBoolean(EXTRA_HD_MODE, this is GZLLoadingHDActivity)
        val page = if (topMarginPercent > 0 || topMargin > 0) {
            GZLHalfPageActivity::class.java
        } else if (miniApp.tabPages.isNotEmpty()) {
            if (this is GZLLoadingHDActivity) GZLTabHDActivity::class.java else GZLTabActivity::class.java
        } else {
            GZLActivity::class.java
        }
        startActivity(Intent(this, page).putExtras(extras))
        finish()
    }

    private fun number(extras: Bundle, key: String): Double =
        extras.get(key)?.toString()?.toDoubleOrNull() ?: 0.0

    override fun createContentView(): View {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(ProgressBar(this))
        val text = TextView(this)
        text.setText(R.string.gzl_loading)
        layout.addView(text)
        message = text
        return layout
    }

    override fun isTitleBarHidden(): Boolean = true

    companion object {
        private const val SCHEME = "godzilla://"
        const val EXTRA_HD_MODE = "gzlHDMode"

        @JvmStatic
        fun start(activity: Activity, bundle: Bundle) {
            activity.startActivity(Intent(activity, GZLLoadingActivity::class.java).putExtras(bundle))
        }
    }
}
