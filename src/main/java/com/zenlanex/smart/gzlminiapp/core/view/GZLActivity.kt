package com.zenlanex.smart.gzlminiapp.core.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * Page of a mini app: the app the engine holds under the intent's miniAppId, shown in a card with
 * its title bar above the page container (GZLExternalFragment) that runs the page at miniPagePath.
 * The window is set up once the content stands.
 */
open class GZLActivity : GZLBaseActivity() {
    private var miniApp: MiniApp? = null
    private var cardView: CardView? = null
    protected var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated page keeps its container id, so the restored page fragment finds its container.
        containerId = savedInstanceState?.getInt("containerId", View.NO_ID)?.takeIf { it != View.NO_ID }
            ?: View.generateViewId()
        val miniApp = getMiniApp()
        miniApp?.activity = this
        miniApp?.launchBundle = intent.extras
        setContentView(wrapContentView(createContentView()))
        setupWindow()
        if (intent.getBooleanExtra(GZLLoadingActivity.EXTRA_HD_MODE, false)) {
            applyHDMode()
        }
    }

    open fun createContentView(): View {
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        if (!isTitleBarHidden()) {
            val title = TextView(this)
            title.text = miniApp?.name
            page.addView(title)
        }
        val container = FrameLayout(this)
        container.id = containerId
        miniApp?.let { showPageFragment(container.id, it, intent.getStringExtra("miniPagePath")) }
        page.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val card = CardView(this)
        card.addView(page)
        cardView = card
        return card
    }

    /**
     * Shows the page at pagePath of the mini app in the container with the given id.
     */
    fun showPageFragment(containerId: Int, miniApp: MiniApp, pagePath: String?) {
        val extra = Bundle()
        extra.putString("miniAppId", miniApp.miniAppId)
        extra.putString("path", pagePath.orEmpty())
        val fragment = GZLExternalFragment.createInstance(miniApp.uniqueCode ?: miniApp.miniAppId, false, extra)
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("containerId", containerId)
    }

    fun getNavigationStyle(): String? = intent.getStringExtra("navigationStyle")

    open fun setupWindow() {
    }

    open fun wrapContentView(contentView: View): View = contentView

    open fun isTitleBarHidden(): Boolean = intent.getBooleanExtra("hideTitleBar", false)

    fun getMiniApp(): MiniApp? {
        if (miniApp == null) {
            miniApp = GZLMiniAppManager.getInstance().getMiniApp(intent?.getStringExtra("miniAppId"))
        }
        return miniApp
    }

    fun getCardView(): CardView? = cardView

    /**
     * On a pad the page takes the pad's content size in the middle of the screen.
     */
    fun applyHDMode() {
        if (!GZLWrapper.isPad(this)) {
            return
        }
        val size = GZLPadUtil.getPadContentSize(this)
        val params = window.attributes
        params.width = size[0]
        params.height = size[1]
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onDestroy() {
        if (miniApp?.activity === this) {
            miniApp?.activity = null
        }
        super.onDestroy()
    }
}
