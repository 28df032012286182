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
import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseEvent
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageShowErrorEvent
import com.zenlanex.smart.gzlminiapp.core.utils.GZLLoadingUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Opens a mini app (route miniApp) by miniAppId (or appId, or the id of a
 * godzilla://<id>/<page>?<query> url) or uniqueCode: the launch (GZLLoadingUtil) runs while this
 * page shows, and the launched page closes it; on a pad the HD loader does it. Says so and stays
 * when the launch fails.
 */
@ThingPageRoute("miniApp")
open class GZLLoadingActivity : GZLActivity() {
    /**
     * Set by createContentView, which super.onCreate runs, so the error observer below finds it.
     */
    private var message: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        // The HD page passes this check, so the redirect cannot repeat itself.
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
        // The first of miniAppId, appId and the url host wins, and is written back as miniAppId
        // for the launch.
        val miniAppId = extras.getString("miniAppId") ?: extras.getString("appId") ?: url?.host
        miniAppId?.let { extras.putString("miniAppId", it) }
        val closeChannel = ThingLiveBus.of(LoadingPageCloseEvent::class.java).close()
        // The event the channel already holds is captured here and skipped by identity, so only an
        // event posted after this page starts closes it.
        val stale = closeChannel.value
        closeChannel.observe(this) { if (it !== stale) finish() }
        val errorChannel = ThingLiveBus.of(LoadingPageShowErrorEvent::class.java).showError()
        // As with closing, an error already held before this page started is skipped.
        val staleError = errorChannel.value
        errorChannel.observe(this) { if (it !== staleError) message?.setText(R.string.gzl_loading_not_found) }
        // The launch receives the filled extras; this page stays until one of the events above
        // arrives.
        GZLLoadingUtil.requireInstance().openMiniApp(this, extras)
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
        private const val SCHEME = "godzilla://"
        /**
         * Read by GZLActivity.onCreate, which then sizes the window to the pad's content size.
         */
        const val EXTRA_HD_MODE = "gzlHDMode"

        /** Shows the loading page for a launch, unless the launch runs in one already. */
        @JvmStatic
        fun start(activity: Activity, bundle: Bundle) {
            // Any GZLLoadingActivity, subclasses included, already is a loading page, so no second
            // one is stacked.
            if (activity is GZLLoadingActivity) return
            activity.startActivity(Intent(activity, GZLLoadingActivity::class.java).putExtras(bundle))
        }
    }
}
