package com.calverex.smart.homepage.utils

import android.app.Activity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.bean.HomeBean

object FamilyHomeUtils {

    /** A home is complete once it has a name; the activity must still be alive. */
    @JvmStatic
    fun isFamilyInfoComplete(activity: Activity?, home: HomeBean?): Boolean {
        if (activity != null && activity.isFinishing) {
            return false
        }
        return home != null && home.homeId != 0L && !home.name.isNullOrEmpty()
    }

    @JvmStatic
    fun isCurrentFamilyInfoComplete(activity: Activity?): Boolean =
        isFamilyInfoComplete(activity, serviceOf<AbsFamilyService>()?.currentHome)

    /** The current home is available while it is one of the user's homes. */
    @JvmStatic
    fun isFamilyAvailable(activity: Activity?, families: List<HomeBean>?, home: HomeBean?): Boolean {
        if (home == null || families.isNullOrEmpty()) {
            return false
        }
        return families.any { it.homeId == home.homeId }
    }
}
