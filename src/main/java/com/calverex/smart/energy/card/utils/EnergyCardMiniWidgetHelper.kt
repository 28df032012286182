/*
 * Builds mini-widget route URLs from a base route plus device data, and asks the mini-widget
 * service to show one as a dialog. buildMiniWidgetUrl keeps the route's query parameters,
 * overwrites devId, code, data and miniAutoCache, and may add the screen width. It emits the path,
 * then deviceId, then the merged parameters, each encoded with spaces as %20.
 */
package com.calverex.smart.energy.card.utils

import android.app.Dialog
import android.content.Context
import android.net.Uri
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniWidgetService
import com.zenlanex.smart.gzlminiapp.open.callback.IMiniAppWidgetDialogCB
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap

/**
 * 能量插件 mini-widget 拉起辅助，用于统一 URL 与弹窗拉起逻辑。
 */
object EnergyCardMiniWidgetHelper {

    private val TAG = logTag()

    fun buildMiniWidgetUrl(
        context: Context,
        routeUrl: String,
        devId: String?,
        code: String?,
        dataJson: String,
    ): String {
        if (routeUrl.isBlank()) {
            L.w(TAG, "buildMiniWidgetUrl routeUrl is blank")
            return ""
        }
        val uri = Uri.parse(routeUrl)
        val params = LinkedHashMap<String, String>()
        // Insertion order is kept. A repeated key keeps its first value, as getQueryParameter
        // returns the first, and blank keys are dropped.
        uri.queryParameterNames?.forEach { key ->
            val value = uri.getQueryParameter(key) ?: return@forEach
            if (key.isNotBlank()) {
                params[key] = value
            }
        }
        // These keys overwrite same-named route parameters; null ids become empty strings and
        // empty data becomes {}.
        params["devId"] = devId.orEmpty()
        params["code"] = code.orEmpty()
        params["data"] = dataJson.ifEmpty { "{}" }
        params["miniAutoCache"] = "true"
        // A route that gives a height but no width gets the screen width in pixels.
        if (routeUrl.contains("miniContentHeight") && !routeUrl.contains("miniContentWidth")) {
            params["miniContentWidth"] = context.resources.displayMetrics.widthPixels.toString()
        }
        val deviceQuery = "deviceId=" + encode(devId.orEmpty())
        val queryString = params.entries.joinToString("&") { (k, v) ->
            "${encode(k)}=${encode(v)}"
        }
        return buildString {
            append(
                routeUrl.split("?").firstOrNull().orEmpty()

            )
            if (routeUrl.contains("?")) {
                val idx = routeUrl.indexOf('?')
                setLength(0)
                append(routeUrl.substring(0, idx))
            }
            append("?")
            append(deviceQuery)
            if (queryString.isNotEmpty()) {
                append("&")
                append(queryString)
            }
        }
    }

    /**
     * URLEncoder form-encodes spaces as +; a literal plus is already %2B, so replacing + affects
     * only spaces.
     */
    private fun encode(value: String): String =
        URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")

    fun tryNavigateByRoute(context: Context, routeUrl: String) {
        // Nothing opens when the service is not registered; both dialog callbacks are empty.
        MicroContext.findServiceByName<AbsMiniWidgetService>(AbsMiniWidgetService::class.java.name)
            ?.showMiniWidgetDialog(context, routeUrl, object : IMiniAppWidgetDialogCB {
                override fun onDialogDismiss(dialog: Dialog?) {}
                override fun onDialogShow(dialog: Dialog?) {}
            })
    }
}
