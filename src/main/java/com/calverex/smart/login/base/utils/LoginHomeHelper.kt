/*
 * Opens the home page through LoginRoute and finishes the given activity.
 */
package com.calverex.smart.login.base.utils

import android.app.Activity
import com.calverex.smart.login.base.LoginRoute

object LoginHomeHelper {
    @JvmStatic
    fun goHome(activity: Activity) {
        LoginRoute.routeAfterLogin(activity)
    }
}
