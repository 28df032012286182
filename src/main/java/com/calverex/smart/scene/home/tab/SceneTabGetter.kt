/*
 * Supplies a new SceneViewPagerFragment and an indicator titled with the scene tab string. It
 * forwards tab enter and leave to the current fragment only when that fragment is a
 * SceneViewPagerFragment; otherwise nothing happens.
 */
package com.calverex.smart.scene.home.tab

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.calverex.smart.api.tab.BaseTabWidget
import com.calverex.smart.scene.home.R
import com.calverex.smart.tab.ThingTabConfig

/** The scene tab of the home page. */
class SceneTabGetter : BaseTabWidget() {
    override fun getFragment(): Fragment = SceneViewPagerFragment.newInstance()

    override fun getIndicatorView(context: Context): View =
        ThingTabConfig.getInstance().createTabItemUi(context).apply { setTitle(R.string.scene_tab_title) }.contentView

    override fun onEnter() {
        (currentFragment as? SceneViewPagerFragment)?.onTabEnter()
    }

    override fun onLeave() {
        (currentFragment as? SceneViewPagerFragment)?.onTabLeave()
    }
}
