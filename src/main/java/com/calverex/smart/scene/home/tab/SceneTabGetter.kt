package com.calverex.smart.scene.home.tab

import androidx.fragment.app.Fragment
import com.calverex.smart.api.tab.BaseTabWidget

/** The scene tab of the home page. */
class SceneTabGetter : BaseTabWidget() {
    override fun getFragment(): Fragment = SceneViewPagerFragment.newInstance()

    override fun onEnter() {
        (currentFragment as? SceneViewPagerFragment)?.onTabEnter()
    }

    override fun onLeave() {
        (currentFragment as? SceneViewPagerFragment)?.onTabLeave()
    }
}
