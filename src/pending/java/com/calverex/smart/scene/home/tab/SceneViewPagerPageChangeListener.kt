/*
 * Handles page selection in the scene list pager. It maps the selected position to a tab type and
 * passes it to the view model. It logs an analytics event for automation or manual tabs and
 * reports the page fragment to the page tracking service. It then hides the more icon. The scroll
 * callbacks do nothing.
 */
package com.calverex.smart.scene.home.tab

import androidx.viewpager.widget.ViewPager
import com.calverex.smart.auto.page.track.api.AutoPageTrackService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.scene.business.util.AnalysisUtil
import com.calverex.smart.scene.model.constant.SceneType

class SceneViewPagerPageChangeListener(
    private val fragment: SceneViewPagerFragment,
    private val vpSceneList: ViewPager
) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        val tabTypes: List<Int> = fragment.tabTypes
        // Positions outside tabTypes are ignored entirely, so a stale pager index triggers no
        // selection, tracking or icon change.
        if (position < tabTypes.size) {
            val tabType: Int = tabTypes[position]
            fragment.getSceneHomeViewModel().selectTabType(tabType)
            // Tab types other than automation and manual still update the view model but send no
            // analytics event.
            when (tabType) {
                SceneType.SCENE_TYPE_AUTOMATION.type -> {
                    AnalysisUtil.trackEvent("thing_fi0c6570euysr1ffzl9o0s1mz2pswy3m")
                }

                SceneType.SCENE_TYPE_MANUAL.type -> {
                    AnalysisUtil.trackEvent("thing_b8btizvlkpgrgnp9fi57q9rmittwpp9x")
                }
            }
            // Tracking runs only for ScenePagerAdapter pages. A null page fragment or a missing
            // tracking service skips it.
            vpSceneList.adapter.let { adapter ->
                if (adapter is ScenePagerAdapter) {
                    adapter.getItem(position)?.also {
                        serviceOf(AutoPageTrackService::class)?.trackFragment(it, false)
                    }
                }
            }
            fragment.hideMoreIcon()
        }
    }

    override fun onPageScrollStateChanged(s: Int) {

    }
}
