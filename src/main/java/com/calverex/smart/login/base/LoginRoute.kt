package com.calverex.smart.login.base

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.commonbiz.api.login.AbsCustomLoginModuleService

object LoginRoute {

    /** The app's login entry: its custom login service when it registers one, else the "login" route. */
    @JvmStatic
    fun goLogin(activity: Activity) {
        openLogin(activity, Bundle())
    }

    @JvmStatic
    fun goAccountLogin(activity: Activity) {
        openLogin(activity, Bundle().apply { putBoolean("account_login", true) })
    }

    private fun openLogin(activity: Activity, bundle: Bundle) {
        val custom = MicroContext.findServiceByName(AbsCustomLoginModuleService::class.java.name) as AbsCustomLoginModuleService?
        if (custom != null) {
            custom.x2(activity, bundle)
            return
        }
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "login", bundle))
    }

    /** Opens the home page once the user is signed in; the login page finishes. */
    @JvmStatic
    fun routeAfterLogin(activity: Activity) {
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "home"))
        activity.finish()
    }
}
