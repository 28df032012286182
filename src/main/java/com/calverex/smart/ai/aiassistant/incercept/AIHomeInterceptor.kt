/*
 * Decides what happens to AI assistant routes before the router opens them. intercept checks four
 * things in order: a stored pendingBuilder, forced mobile binding, an active voice task, and the
 * ai_chat target. The first one that applies decides whether it returns origin, the stored
 * builder, or a builder with an empty target. pendingBuilder is shared state. It is written by the
 * bind-mobile success callback and by PrivacyDialogCallback, and used up by the next intercept.
 * For ai_chat, dispatchRoute starts AIChatActivity itself, after prefetchGuideThenRoute has loaded
 * the agent guide if needed.
 */
package com.calverex.smart.ai.aiassistant.incercept

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.ai.aiassistant.AIPhoneActivity
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.service.AiServiceLog
import com.calverex.smart.ai.aiassistant.ui.AiAssistantPrivacy
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.ai.assistant.api.AiVoiceService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.RouterInterceptor
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.login.plug.api.AbsLoginPlugService
import com.calverex.smart.login.plug.api.IBindMobileDialogCallback
import com.calverex.smart.login.plug.api.IPlugLoginApi
import com.calverex.smart.thingmodule_annotation.ThingRouteInterceptor
import com.calverex.smart.uispecs.component.ProgressUtils

@ThingRouteInterceptor
class AIHomeInterceptor : RouterInterceptor {

    internal var privacy: AiAssistantPrivacy? = null
    /**
     * Holds at most one builder. The next intercept whose stored target is one of the four AI
     * targets clears it, whatever target that call asks for.
     */
    internal var pendingBuilder: UrlBuilder? = null

    override fun intercept(origin: UrlBuilder?): UrlBuilder? {
        if (origin == null) {
            L.e("AIHomeInterceptor", "UrlBuilder is null")
            return null
        }
        val ctx = origin.context
        if (ctx == null) {
            L.e("AIHomeInterceptor", "Context is null")
            return origin
        }

        val pending = pendingBuilder
        // pendingBuilder 由隐私弹窗同意或绑定手机号成功后设置，再次进入这些页面时直接走路由
        if (pending != null && (pending.target == "ai_phone" || pending.target == "ai_chat" || pending.target == "ai_chat_dialog" || pending.target == "ai_chat_vibe")) {
            val passThrough = pendingBuilder
            // Cleared before returning, so the stored builder is used only once. Any later call
            // goes through every check again.
            pendingBuilder = null

            L.i(
                "AIHomeInterceptor", "Executing originBuilder route:${passThrough?.target}"
            )

            // An ai_chat request still goes through the guide prefetch, using origin rather than
            // the stored builder. For any other request, the stored builder is returned in place
            // of origin.
            if (origin.target == "ai_chat") {
                prefetchGuideThenRoute(origin)
                return UrlBuilder(ctx, "").also { it.target = "" }
            } else {
                return passThrough
            }
        }

        val loginApi = serviceOf(AbsLoginPlugService::class)
        if (loginApi != null) {
            val supportForceBindMobile = loginApi.isSupportForceBindMobile()
            // Only a FragmentActivity can host the dialog; other contexts skip binding. The dialog
            // is posted to the UI thread, and intercept returns at once with an empty target in
            // place of origin.
            if (supportForceBindMobile && ctx is FragmentActivity) {
                ctx.runOnUiThread {
                    showBindMobileDialog(ctx, origin, loginApi)
                }
                return UrlBuilder(ctx, "").also { it.target = "" }
            }
        }

        val aiVoiceService = MicroContext.findServiceByName(AiVoiceService::class.java.name) as AiVoiceService?
        val activeTask = aiVoiceService?.getCurrentTask()
        // An active voice task overrides the requested target. AIPhoneActivity opens on that
        // task's chatId and the original route is replaced.
        if (activeTask != null && activeTask.state.isActiveState()) {
            AiServiceLog.debug(
                "AIHomeInterceptor",
                "Voice service task active (${activeTask.state}), redirecting to AIPhoneActivity"
            )
            AIPhoneActivity.start(ctx, activeTask.chatId)
            return UrlBuilder(ctx, "").also { it.target = "" }
        }

        // ai_chat is never handed back to the router. dispatchRoute opens it once the guide step
        // is done.
        if (origin.target == "ai_chat") {
            prefetchGuideThenRoute(origin)
            return UrlBuilder(ctx, "").also { it.target = "" }
        }

        return origin
    }

    private fun prefetchGuideThenRoute(origin: UrlBuilder?) {
        val ctx = origin?.context ?: return
        val activity = findActivity(ctx)
        val cachedList = AIAgentRepo.getInstance().getCachedAgentList()
        // The fetch needs an activity to show the loading indicator. With no activity, or with a
        // non-empty cache, the chat page opens at once.
        if (activity == null || !cachedList.isNullOrEmpty()) {
            dispatchRoute(origin)
            return
        }

        L.i("AIHomeInterceptor", "agent guide cache is empty, fetch before opening chat page")
        activity.runOnUiThread {
            ProgressUtils.showLoading(activity)
        }
        // Both outcomes open the chat page, so a failed fetch only costs the wait. dispatchRoute
        // hides the loading shown above.
        AIAgentRepo.getInstance().fetchAgentGuideForCurrentFamily(
            object : AIAgentRepo.OnAgentGuideListener {
                override fun onSuccess(data: ArrayList<BubbleModel>?) {
                    dispatchRoute(origin)
                }

                override fun onFailure(errorMsg: String?) {
                    L.e(
                        "AIHomeInterceptor",
                        "fetch agent guide failed before opening chat page: $errorMsg"
                    )
                    dispatchRoute(origin)
                }
            })
    }

    /**
     * Follows baseContext links outward; for example, a theme wrapper around an activity returns
     * that activity. The loop ends with null once a base is not a ContextWrapper.
     */
    private fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    private fun dispatchRoute(origin: UrlBuilder?) {
        val ctx = origin?.context ?: return
        val builder = origin.target
        val action = Runnable {
            ProgressUtils.hideLoading()
            // Only ai_chat maps to a page. Any other target still hides the loading, then does
            // nothing.
            val targetClass = when (builder) {
                "ai_chat" -> AIChatActivity::class.java
                else -> null
            }
            if (targetClass == null) return@Runnable

            val intent = Intent(ctx, targetClass)
            intent.putExtras(origin.params ?: Bundle())
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TOP is set in both cases.
            intent.flags = if (ctx is Activity) {
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            try {
                ctx.startActivity(intent)
            } catch (t: Throwable) {
                L.e("AIHomeInterceptor", "dispatchToChatPage startActivity failed: ${t.message}")
            }
        }

        // The action touches the UI, so it runs on the main thread. Activities use runOnUiThread;
        // other contexts run it inline when already on the main looper, or post it there.
        if (ctx is Activity) {
            ctx.runOnUiThread(action)
        } else {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                action.run()
            } else {
                android.os.Handler(android.os.Looper.getMainLooper()).post(action)
            }
        }
    }

    private fun showBindMobileDialog(
        ctx: FragmentActivity, origin: UrlBuilder?, loginApi: IPlugLoginApi
    ) {
        L.i("AIHomeInterceptor", "showBindMobileDialog: showing bind mobile dialog")
        loginApi.showBindMobileDialog(ctx, object : IBindMobileDialogCallback {
            override fun onSuccess() {
                origin?.let {
                    L.i("AIHomeInterceptor", "bind mobile success, navigating to AI assistant")
                    // Stored before the route is executed again, so a following intercept finds it
                    // in the pending branch, which comes ahead of the binding check.
                    pendingBuilder = it
                    UrlRouter.execute(it)
                }

                super.onSuccess()
            }
        })
    }

    companion object
}
