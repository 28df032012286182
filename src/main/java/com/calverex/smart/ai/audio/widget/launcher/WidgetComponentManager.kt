/*
 * Manages the 1x1 and 2x2 recording home-screen widgets: it reports whether each is placed, asks
 * the launcher to pin one, and passes pin confirmations to a listener. On API 31+, add resolves
 * the provider ComponentName for the id and calls requestPinWidget. That method registers a
 * runtime receiver once and passes a broadcast PendingIntent carrying the launcher id as the
 * success callback. When the launcher fires that broadcast, pinConfirmReceiver reads the id and
 * notifies the listener stored by setQuickEntryAddListener. That listener should be set before add
 * and can be dropped with clearPinListener.
 */
package com.calverex.smart.ai.audio.widget.launcher

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.RequiresApi
import com.calverex.smart.ai.audio.widget.receiver.AbsRecordAppWidgetProvider
import com.calverex.smart.ai.audio.widget.receiver.RecordWidget1x1Provider
import com.calverex.smart.ai.audio.widget.receiver.RecordWidget2x2Provider
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean
import com.calverex.smart.earphone.enhance.api.enums.component.ComponentAddState
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherErrorCode
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherType
import com.calverex.smart.earphone.enhance.api.enums.component.RecordLauncherId
import com.calverex.smart.earphone.enhance.api.launcher.LauncherOpResult
import com.calverex.smart.earphone.enhance.api.listener.IQuickEntryAddListener

/**
 * 管理Widget的组件管理器
 */
internal object WidgetComponentManager : AbsLauncherManager() {

    private const val TAG = "AIBUDS_COMMON_WidgetComponentManager"

    /**
     * List order sets the order of launcherStates: 1x1 first, then 2x2.
     */
    private val launcherIds =
        listOf(
            RecordLauncherId.RECORD_WIDGET_1X1.id,
            RecordLauncherId.RECORD_WIDGET_2X2.id,
        )

    private val appContext: Application = MicroContext.getApplication()

    /**
     * Set only after registerReceiver succeeds, so a failed registration is tried again on the
     * next pin request.
     */
    private var pinReceiverRegistered = false

    /**
     * 临时的监听，用于在确认钉住【pin】时回调用户
     */
    private var pinListener: IQuickEntryAddListener? = null

    /**
     * Single receiver instance shared by all pin requests; the id extra tells the 1x1 and 2x2
     * confirmations apart.
     */
    private val pinConfirmReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Accepts only the action that requestPinWidget puts on its confirmation intent.
                if (intent?.action != "android.appwidget.action.APPWIDGET_START") return
                val launcherId =
                    intent.getIntExtra(
                        "extra_launcher_id",
                        -1,
                    )
                // -1 is the default returned when the extra is missing, so such broadcasts are
                // dropped.
                if (launcherId == -1) return
                L.i(
                    TAG,
                    "onReceive: Widget pinned successfully, launcherId=$launcherId",
                )
                // Always reports true, because this broadcast is only the success callback.
                // Nothing is reported when the user cancels, and nothing is reported while no
                // listener is set.
                pinListener?.onQuickEntryAdded(
                    LauncherType.WIDGET.type,
                    launcherId,
                    true,
                )
            }
        }

    override val launcherStates: List<LauncherStateBean>
        get() {
        return launcherIds.mapNotNull(::getLauncherState)
    }

    override fun add(id: Int): LauncherOpResult<Unit> {
        if (id !in launcherIds) {
            return LauncherOpResult.Error(LauncherErrorCode.INVALID_ID)
        }
        // Pinning is offered only on Android 12 (API 31) and later; older devices get API_TOO_LOW.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return LauncherOpResult.Error(
                code = LauncherErrorCode.API_TOO_LOW,
                message = "requestPinAppWidget requires API 31+",
            )
        }

        val appWidgetManager =
            appContext.getSystemService(AppWidgetManager::class.java)
                ?: return LauncherOpResult.Error(LauncherErrorCode.NO_SYSTEM_SERVICE)
        // Maps the id to its provider class; any id that fromId does not resolve to a widget
        // returns INVALID_ID.
        val component: ComponentName =
            when (RecordLauncherId.fromId(id)) {
                RecordLauncherId.RECORD_WIDGET_1X1 -> getWidget1x1ComponentName()

                RecordLauncherId.RECORD_WIDGET_2X2 -> getWidget2x2ComponentName()

                else -> return LauncherOpResult.Error(LauncherErrorCode.INVALID_ID)
            }
        // Unsupported launchers get LAUNCHER_NOT_SUPPORTED; a request that returns false or throws
        // gets ADD_FAILED.
        return if (appWidgetManager.isRequestPinAppWidgetSupported) {
            if (requestPinWidget(appWidgetManager, component, id)) {
                LauncherOpResult.Success(Unit)
            } else {
                LauncherOpResult.Error(
                    code = LauncherErrorCode.ADD_FAILED,
                    message = "requestPinAppWidget returned false",
                )
            }
        } else {
            LauncherOpResult.Error(
                code = LauncherErrorCode.LAUNCHER_NOT_SUPPORTED,
                message = "Launcher does not support pin app widget",
            )
        }
    }

    /**
     * Replaces any earlier listener; the singleton keeps this reference until clearPinListener is
     * called.
     */
    fun setQuickEntryAddListener(quickEntryAddListener: IQuickEntryAddListener) {
        pinListener = quickEntryAddListener
    }

    private fun getWidget1x1ComponentName(): ComponentName =
        ComponentName(appContext, RecordWidget1x1Provider::class.java)

    private fun getWidget2x2ComponentName(): ComponentName =
        ComponentName(appContext, RecordWidget2x2Provider::class.java)

    /**
     * Below API 31 both widgets report HIDE_ADD. From API 31 a widget reports ADDED when at least
     * one instance of its provider exists. For example, with one 2x2 placed, 2x2 is ADDED and 1x1
     * is NOT_ADDED.
     */
    fun getLauncherState(id: Int): LauncherStateBean? {
        val recordLauncherId =
            RecordLauncherId.fromId(id)
                ?: return null

        if (id !in launcherIds) return null

        val state =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                ComponentAddState.HIDE_ADD
            } else {
                when (recordLauncherId) {
                    RecordLauncherId.RECORD_WIDGET_1X1 ->
                        getAddState(getWidget1x1ComponentName())

                    RecordLauncherId.RECORD_WIDGET_2X2 ->
                        getAddState(getWidget2x2ComponentName())

                    else ->
                        return null
                }
            }

        return LauncherStateBean(
            LauncherType.WIDGET.type,
            recordLauncherId,
            state,
        )
    }

    /**
     * A count above zero maps to ADDED, and zero maps to NOT_ADDED.
     */
    private fun getAddState(component: ComponentName): ComponentAddState {
        val context = appContext
        return if (AbsRecordAppWidgetProvider.getWidgetCount(context, component) > 0) {
            ComponentAddState.ADDED
        } else {
            ComponentAddState.NOT_ADDED
        }
    }

    private fun registerPinReceiver() {
        if (pinReceiverRegistered) return
        try {
            val filter = IntentFilter("android.appwidget.action.APPWIDGET_START")
            // From API 33, registerReceiver needs an explicit export flag; this code passes
            // RECEIVER_EXPORTED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(
                    pinConfirmReceiver,
                    filter,
                    android.content.Context.RECEIVER_EXPORTED,
                )
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                appContext.registerReceiver(pinConfirmReceiver, filter)
            }
            pinReceiverRegistered = true
        } catch (e: Exception) {
            L.e(TAG, "registerPinReceiver failed", e)
        }
    }

    fun clearPinListener() {
        pinListener = null
    }

    /**
     * Registers the receiver before creating the callback, so the confirmation broadcast has
     * somewhere to land.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestPinWidget(
        appWidgetManager: AppWidgetManager,
        component: ComponentName,
        id: Int,
    ): Boolean {
        return try {
            registerPinReceiver()
            val confirmIntent =
                Intent("android.appwidget.action.APPWIDGET_START").apply {
                    // Limits delivery of the confirmation intent to this app's package.
                    setPackage(appContext.packageName)
                    putExtra(
                        "extra_launcher_id",
                        id,
                    )
                }
            // Using the launcher id as the request code gives 1x1 and 2x2 separate PendingIntents.
            // With FLAG_UPDATE_CURRENT, a repeated add for the same id reuses and refreshes its
            // PendingIntent.
            val successCallback =
                PendingIntent.getBroadcast(
                    appContext,
                    id, // requestCode: one per launcher id
                    confirmIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            val result =
                appWidgetManager.requestPinAppWidget(
                    component,
                    null, // extras
                    successCallback,
                )
            L.i(
                TAG,
                "requestPinAppWidget component=$component" +
                    " id=$id" +
                    " success=$result",
            )
            result
        } catch (e: Exception) {
            L.e(
                TAG,
                "requestPinAppWidget failed component=$component",
                e,
            )
            false
        }
    }

    /**
     * After validating the id, this returns LAUNCHER_NOT_SUPPORTED for both managed widgets and
     * removes nothing.
     */
    override fun remove(id: Int): LauncherOpResult<Unit> {
        if (id !in launcherIds) {
            return LauncherOpResult.Error(LauncherErrorCode.INVALID_ID)
        }

        return LauncherOpResult.Error(
            code = LauncherErrorCode.LAUNCHER_NOT_SUPPORTED,
            message = "",
        )
    }
}
