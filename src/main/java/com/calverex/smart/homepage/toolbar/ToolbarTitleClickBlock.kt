/*
 * Logic block registered under the title-click key. When run, it records two statistic events and
 * shows the family list anchored to the title view it was built with.
 */
package com.calverex.smart.homepage.toolbar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.familylist.api.AbsFamilyListService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.toolbar.util.StatUtil

internal class ToolbarTitleClickBlock(
    private val activity: FragmentActivity,
    private val anchor: View,
    lifecycleOwner: LifecycleOwner
) : BaseLogicBlock(lifecycleOwner, "home_toolbar_title_click") {

    /**
     * The bundle is ignored; if no family list service is registered, only the events are
     * recorded.
     */
    override fun run(bundle: Bundle?) {
        StatUtil.event("thing_3HBVsHe2IFnB0gdBpInfKbaeSwmtBCxu")
        StatUtil.event("4hmnKiS7Gkz0RpB9AIpfu")
        serviceOf(AbsFamilyListService::class)?.apply {
            show(activity, anchor)
        }
    }

}
