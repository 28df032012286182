/*
 * Shows the home room tab guide as a prioritized pop view by opening a HomeRoomTabGuideDialog;
 * when the dialog is dismissed, or the activity is already gone, it hides the pop view and resets
 * the pop view service's interrupt type to -1.
 */
package com.calverex.smart.mix.guide

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.AbsPopViewService
import com.calverex.smart.home.BasePopView

/**
 * 家庭引导页
 */
class HomeGuidePopView protected constructor() : BasePopView(0, 0) {
    /**
     * All three must be assigned before priority, tag or showView run, or the lateinit access
     * throws.
     */
    lateinit var guideType: String
    lateinit var activity: FragmentActivity
    lateinit var lifecycleOwner: LifecycleOwner

    companion object {
        const val HOME_ROOM_TAB_TYPE = "home_room_tab"
    }

    override fun priority(): Int {
        // Only the home room tab type gets priority 0; any other type gets -1, and showView does
        // nothing for it.
        return when (guideType) {
            HOME_ROOM_TAB_TYPE -> 0
            else -> -1
        }
    }

    override fun tag(): String {
        return guideType
    }

    override fun showView() {
        if (guideType == HOME_ROOM_TAB_TYPE) {
            // A destroyed or finishing activity cannot host the dialog, so the pop view closes at
            // once with the same cleanup as a dismiss.
            if (activity.isDestroyed || activity.isFinishing) {
                hideView()
                serviceOf(AbsPopViewService::class)?.setInterruptType(-1)
            } else {
                HomeRoomTabGuideDialog.Builder(activity, lifecycleOwner)
                    .setOnDismissListener { _ ->
                        hideView()
                        serviceOf(AbsPopViewService::class)?.setInterruptType(-1)
                    }.build().show()
            }
        }
    }
}
