// Stand-in for the mini app engine: page routing of a mini app: a new page opens in its own page activity, back closes pages.
package com.zenlanex.smart.gzlminiapp.core.view

import android.content.Intent
import com.zenlanex.smart.gzlminiapp.core.api.callback.IChannelCallback
import com.zenlanex.smart.gzlminiapp.core.api.callback.PluginResult
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError

object NavigatorDelegate {

    @JvmStatic
    fun getPathWithoutQuery(url: String?): String? = url?.substringBefore('?')

    @JvmStatic
    fun getQuery(url: String?): String? = url?.takeIf { it.contains('?') }?.substringAfter('?')

    @JvmStatic
    fun navigateTo(miniAppId: String?, extraId: String?, url: String?, type: String?, callback: IChannelCallback, replace: Boolean, animType: AnimType) {
        val miniApp = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)
        val activity = miniApp?.getHostActivity()
        if (miniApp == null || activity == null || url.isNullOrEmpty()) {
            val error = TUNIPluginError.MINIAPP_NAVIGATOR_BACK_FAIL
            callback.onResult(PluginResult(error.code, error.msg))
            return
        }
        activity.startActivity(
            Intent(activity, GZLActivity::class.java)
                .putExtra("miniAppId", miniApp.miniAppId)
                .putExtra("miniPagePath", url.trimStart('/'))
        )
        if (replace) {
            activity.finish()
        }
        callback.onResult(PluginResult(0))
    }

    @JvmStatic
    fun redirectTo(miniAppId: String?, extraId: String?, url: String?, callback: IChannelCallback) {
        navigateTo(miniAppId, extraId, url, null, callback, true, AnimType.navigatorTo)
    }

    @JvmStatic
    fun reLaunch(miniAppId: String?, extraId: String?, url: String?, callback: IChannelCallback) {
        navigateTo(miniAppId, extraId, url, null, callback, true, AnimType.navigatorTo)
    }

    @JvmStatic
    fun switchTab(miniAppId: String?, extraId: String?, url: String?, callback: IChannelCallback) {
        val activity = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)?.getHostActivity()
        if (activity is GZLTabActivity) {
            activity.showPage(url?.trimStart('/'))
            callback.onResult(PluginResult(0))
            return
        }
        navigateTo(miniAppId, extraId, url, null, callback, true, AnimType.navigatorTo)
    }

    @JvmStatic
    fun navigateBack(miniAppId: String?, extraId: String?, delta: Int?, callback: IChannelCallback) {
        val activity = GZLMiniAppManager.getInstance().getMiniApp(miniAppId, extraId)?.getHostActivity()
        if (activity == null) {
            val error = TUNIPluginError.MINIAPP_NAVIGATOR_BACK_FAIL
            callback.onResult(PluginResult(error.code, error.msg))
            return
        }
        activity.finish()
        callback.onResult(PluginResult(0))
    }
}
