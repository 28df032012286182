package com.zenlanex.smart.gzlminiapp.core.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.zenlanex.smart.gzlminiapp.R
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager

/**
 * Opens a mini app (route miniApp): finds it in the engine by miniAppId or uniqueCode and opens
 * its page, as a half page when asked; says so and stays when the engine does not hold it.
 */
@ThingPageRoute("miniApp")
open class GZLLoadingActivity : GZLActivity() {
    private var message: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        val miniApp = GZLMiniAppManager.getInstance()
            .findMiniApp(extras.getString("miniAppId"), extras.getString("uniqueCode"))
        if (miniApp == null) {
            message?.setText(R.string.gzl_loading_not_found)
            return
        }
        extras.putString("miniAppId", miniApp.miniAppId)
        val page = if (extras.getDouble("topMarginPercent", 0.0) > 0 || extras.getInt("topMargin", 0) > 0) {
            GZLHalfPageActivity::class.java
        } else {
            GZLActivity::class.java
        }
        startActivity(Intent(this, page).putExtras(extras))
        finish()
    }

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
        @JvmStatic
        fun start(activity: Activity, bundle: Bundle) {
            activity.startActivity(Intent(activity, GZLLoadingActivity::class.java).putExtras(bundle))
        }
    }
}
