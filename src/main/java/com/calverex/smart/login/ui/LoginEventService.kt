/*
 * Keeps a copy-on-write list of login event callbacks, so reLogin can walk it while others
 * register. After notifying, reLogin hands the context and extras to the custom login service.
 * gotoLogin does the same with no extras and ignores clearTask.
 */
package com.calverex.smart.login.ui

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.start.PipeLineManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.login.AbsCustomLoginModuleService
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 登录事件服务：登出时运行登出流水线、通知已注册的回调和模块（global_user_event），并打开应用的登录入口
 */
@ThingService
class LoginEventService : AbsLoginEventService() {

    private val callbacks = CopyOnWriteArrayList<LoginEventCallback>()

    override fun registerLoginEventCallback(callback: LoginEventCallback) {
        // addIfAbsent stops a callback registered twice from being notified twice per logout.
        callbacks.addIfAbsent(callback)
    }

    override fun reLogin(context: Context, extras: Bundle?) {
        PipeLineManager.runTasks("logout")
        callbacks.forEach { it.onLogout() }
        UrlRouter.sendEvent("global_user_event", Bundle().apply { putBoolean("login", false) })
        // When no custom login service is found, no login page opens.
        serviceOf<AbsCustomLoginModuleService>()?.x2(context, extras)
    }

    override fun gotoLogin(context: Context, clearTask: Boolean) {
        serviceOf<AbsCustomLoginModuleService>()?.x2(context, null)
    }
}
