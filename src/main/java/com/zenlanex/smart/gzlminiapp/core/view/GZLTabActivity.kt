package com.zenlanex.smart.gzlminiapp.core.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView

/**
 * Page of a mini app whose pages are tabs; the tab bar belongs to the page, so no title bar. It
 * opens on miniPagePath when that is one of the tabs, else on the first tab; each tab's page runs in a
 * page container (GZLExternalFragment).
 */
open class GZLTabActivity : GZLActivity() {
    private var pageContainer: FrameLayout? = null
    private var currentPage: String? = null
    private var tabBar: LinearLayout? = null

    override fun isTitleBarHidden(): Boolean = true

    fun getPageIds(): List<String> = getMiniApp()?.tabPages.orEmpty()

    fun getCurrentPage(): String? = currentPage

    override fun createContentView(): View {
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        val container = FrameLayout(this)
        container.id = containerId
        pageContainer = container
        page.addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val tabBar = LinearLayout(this)
        this.tabBar = tabBar
        for (pageId in getPageIds()) {
            val tab = Button(this)
            tab.text = pageId
            tab.setOnClickListener { showPage(pageId) }
            tabBar.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        page.addView(tabBar)
        showPage(intent.getStringExtra("miniPagePath")?.takeIf { it in getPageIds() } ?: getPageIds().firstOrNull())
        val card = CardView(this)
        card.addView(page)
        return card
    }

    fun showPage(pageId: String?) {
        val container = pageContainer ?: return
        val miniApp = getMiniApp() ?: return
        currentPage = pageId
        showPageFragment(container.id, miniApp, pageId)
    }

    /**
     * A page with its own navigation bar style repaints the tab bar in the page's colours.
     */
    fun updateTabBarStyle() {
        val config = (getCurrentFragment()?.mViewModel?.getPageConfigLiveData()?.value) ?: return
        tabBar?.setBackgroundColor(android.graphics.Color.parseColor(config.getNavigationBarBackgroundColor(null)))
    }
}
