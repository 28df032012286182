/*
 * Checks and opens the app's notification settings. The check combines the system notification
 * permission, where any failure to read it maps to false, with an optional user-level switch. The
 * opener prefers an OPPO service on that platform and otherwise launches the standard Android
 * settings screen from the application context.
 */
package com.calverex.smart.ai.aiassistant.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.push.api.OSPlatform
import com.calverex.smart.push.api.OppoService
import kotlin.jvm.JvmStatic

object PushStateHelper {

    @JvmStatic
    fun isNotificationEnabledSafe(context: Context): Boolean =
        runCatching {
            NotificationManagerCompat.from(context.applicationContext).areNotificationsEnabled()
        }.getOrDefault(false)

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = isNotificationEnabledSafe(context)

    /**
     * 业务有效推送：系统通知权限 + 用户通知总开关。
     *
     * @param userPushOn 用户维度通知状态，为 null 表示未知，不参与与门禁
     */
    @JvmStatic
    fun isPushEffective(context: Context, userPushOn: Boolean?): Boolean {
        val systemOn = isNotificationEnabled(context)
        // A null user switch counts as on, so the system permission alone decides. For example,
        // system on with null gives true, and system on with false gives false.
        val appOn = userPushOn ?: true
        return systemOn && appOn
    }

    @JvmStatic
    fun openNotificationSettings(context: Context) {
        val ctx = context.applicationContext

        // Once the OPPO service is found, its call is final: even if it throws, no fallback intent
        // is started.
        if (OSPlatform.getPlatform() == "oppo") {
            val oppoService = MicroServiceManager.getInstance().findServiceByName<OppoService>(OppoService::class.java.name)
            if (oppoService is OppoService) {
                runCatching { oppoService.openNotificationSettings() }
                return
            }
        }

        runCatching {
            // API 26 and later get the per-app notification screen, and older versions get the app
            // details page. NEW_TASK is required because an application context starts the
            // activity, and any failure to start is swallowed.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
                }
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:${ctx.packageName}")
                }
            }.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            ctx.startActivity(intent)
        }
    }
}
