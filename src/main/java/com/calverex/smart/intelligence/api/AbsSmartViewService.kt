package com.calverex.smart.intelligence.api

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService

/**
 * The smart tab of the home page: its page, its tab bar item and red dot, and the tab's
 * selection.
 */
abstract class AbsSmartViewService : MicroService() {

    abstract fun createFragment(): Fragment?

    abstract fun createTabView(context: Context): View

    abstract fun onTabSelected(fragment: Fragment?)

    abstract fun onTabUnselected(fragment: Fragment?)

    abstract fun onTabReset(fragment: Fragment?)

    abstract fun setRedDotVisible(visible: Boolean)

    /** Data an intelligence event brings to the tab: a Boolean is the red dot's state. */
    open fun dispatchEvent(data: Any?) {
        if (data is Boolean) {
            setRedDotVisible(data)
        }
    }
}
