/*
 * Adds the smart screen as a tab whose callbacks are all handed to the smart view service, looked
 * up afresh on each call. Without that service, getFragment and getIndicatorView return null and
 * the other hooks do nothing.
 */
package com.calverex.smart.intelligence_bridge

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.calverex.smart.api.tab.BaseTabWidget
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.intelligence.api.AbsSmartViewService

class SmartTabGetter : BaseTabWidget() {
    override fun getFragment(): Fragment? {
        val smartViewService = serviceOf(AbsSmartViewService::class)
        return smartViewService?.createFragment()
    }

    override fun immersive(): Boolean {
        return true
    }

    override fun getIndicatorView(context: Context?): View? {
        val smartViewService = serviceOf(AbsSmartViewService::class)
        // The !! throws on a null context, but only when the service exists.
        return smartViewService?.createTabView(context!!)
    }

    override fun onEnter() {
        val smartViewService = serviceOf(AbsSmartViewService::class) ?: return
        smartViewService.onTabSelected(currentFragment)
    }

    override fun onLeave() {
        val smartViewService = serviceOf(AbsSmartViewService::class) ?: return
        smartViewService.onTabUnselected(currentFragment)
    }

    override fun updateCurrentFragment(fragment: Fragment?) {
        // The base class handles the new fragment first; the service then resets the tab for
        // currentFragment.
        super.updateCurrentFragment(fragment)
        val smartViewService = serviceOf(AbsSmartViewService::class)
        smartViewService?.onTabReset(currentFragment)
    }
}
