/*
 * Deep-link entry activity that opens the mini app named by the incoming URI and then closes
 * itself. Both onCreate and onNewIntent run the same steps: a user who is not logged in is sent to
 * the login page instead; otherwise the text after "calendar/" in the intent data is used as the
 * mini app ID and passed to the mini app service. The activity finishes on every path, and its
 * base context and resources come from the DynamicResource wrapper.
 */
package com.calverex.smart.calendar.applink

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppService
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.dynamic.resource.DynamicResource
import com.calverex.smart.interior.api.IThingUserPlugin

class CalendarAppLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        L.i("CalendarMiniProgramDeepLinkActivity", "onCreate: go to CalendarMiniProgramDeepLinkActivity")

        // 未登录，跳转到登录界面
        if (!isLoggedIn()) {
            jumpToLogin(this)
            finish()
            return
        }

        // substringAfter returns the empty default when "calendar/" is absent. For example, data
        // ending in calendar/abc yields "abc", while data without that segment opens nothing.
        val miniAppId = intent.data?.toString()?.substringAfter("calendar/", "") ?: ""
        if (miniAppId.isNotBlank()) {
            val service = MicroContext.findServiceByName(AbsMiniAppService::class.java.name) as AbsMiniAppService?
            service?.openMiniAppWithAnimationType(
                this,
                miniAppId,
                0,
                "",
            )
        }
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        L.i("CalendarMiniProgramDeepLinkActivity", "onNewIntent: go to CalendarMiniProgramDeepLinkActivity")

        if (!isLoggedIn()) {
            jumpToLogin(this)
            finish()
            return
        }

        // Reads the new intent passed in as the parameter, not the one that first started the
        // activity.
        val miniAppId = intent.data?.toString()?.substringAfter("calendar/", "") ?: ""
        if (miniAppId.isNotBlank()) {
            val service = MicroContext.findServiceByName(AbsMiniAppService::class.java.name) as AbsMiniAppService?
            service?.openMiniAppWithAnimationType(
                this,
                miniAppId,
                0,
                "",
            )
        }
        finish()
    }

    /**
     * 判断当前用户是否已登录。
     */
    private fun isLoggedIn(): Boolean {
        // A missing plugin or user instance counts as logged out.
        return PluginManager.service(IThingUserPlugin::class.java)?.userInstance?.isLogin() ?: false
    }

    /**
     * 跳转到登录界面。
     */
    fun jumpToLogin(context: Context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "login"))
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DynamicResource.wrapContext(newBase))
    }

    override fun getResources(): Resources {
        return baseContext.resources
    }

    companion object
}
