/*
 * Shows HistoryChatFragment inside a FrameLayout made in code with a generated view id.
 */
package com.calverex.smart.ai.aiassistant.history.view

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.calverex.stencil.base.activity.BaseActivity

/**
 * 历史会话页，承载 HistoryChatFragment
 */
class HistoryChatActivity : BaseActivity() {

    override fun getPageName(): String = "HistoryChatActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it from saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, HistoryChatFragment.newInstance(), HistoryChatFragment.getTag())
                .commit()
        }
    }
}
