/*
 * Opens a mini app as a bottom dialog from an ad message: showMiniAppDialog reads cloud parameters
 * stored under an activityId|popTime key, builds a godzilla-scheme URL through buildMiniAppUrl,
 * asks the service registered under AbsMiniWidgetService's class name to show it, then deletes the
 * stored parameters.
 */
package com.calverex.smart.advertisement.util

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppWidgetDialogCB
import com.calverex.smart.advertisement.api.bean.AdMiniAppMqttBean
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.utilscore.config.ThingAppConfig

/**
 * 打开小程序弹窗
 */
object MiniAppDialogUtils {

    @JvmStatic
    fun showMiniAppDialog(context: Context, miniAppBean: AdMiniAppMqttBean) {
        val miniAppId = miniAppBean.miniAppId
        if (TextUtils.isEmpty(miniAppId)) {
            return
        }
        // Key joins activityId and popTime with a pipe, e.g. "a1|1700"; a null field becomes the
        // text "null".
        val miniAppParamsKey = "${miniAppBean.activityId}|${miniAppBean.popTime}"
        val cloudParams = ThingSecurityPreferenceGlobalUtil.getString(miniAppParamsKey)
        // Without stored parameters no dialog is shown and nothing is removed.
        if (TextUtils.isEmpty(cloudParams)) {
            return
        }
        val miniAppUrl = buildMiniAppUrl(miniAppId!!, cloudParams!!)
        // If no service is registered, nothing is shown, yet the stored parameters are still
        // removed below.
        val miniWidgetService = MicroContext.findServiceByName(
            AbsMiniWidgetService::class.java.name
        ) as AbsMiniWidgetService?
        miniWidgetService?.showMiniWidgetDialog(context, miniAppUrl, object : IMiniAppWidgetDialogCB {
            override fun onDialogDismiss(dialog: Dialog?) {}
            override fun onDialogShow(dialog: Dialog?) {}
        })
        // 清理暂存的 cloudParams
        ThingSecurityPreferenceGlobalUtil.remove(miniAppParamsKey)
    }

    fun buildMiniAppUrl(miniAppId: String, cloudParams: String): String {
        val builder = Uri.Builder()
            .scheme("godzilla")
            .authority(miniAppId)
            .appendQueryParameter("miniWidgetStyle", "1")
            .appendQueryParameter("miniPosition", "bottom")
            .appendQueryParameter("cloudParams", cloudParams)
        // Debug builds also add miniVersionType=preview.
        if (ThingAppConfig.isDebug()) {
            builder.appendQueryParameter("miniVersionType", "preview")
        }
        return builder.build().toString()
    }
}
