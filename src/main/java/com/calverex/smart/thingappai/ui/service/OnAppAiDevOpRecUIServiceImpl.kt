/*
 * Exposes the UI side of device-operation recommendations. Support is decided from the cached AB
 * flow type plus the enabled state of OnAppAiDevOpRecService. The action bean comes from the first
 * entry of the first page that SnapshotDataMapper builds, and observer registration is passed
 * straight to TAAIRecommendEntryDataObserverRegistry. init resolves a FragmentActivity from any
 * context and shows the execute dialog on the main thread, where the companion helper refuses to
 * add a second copy by fragment tag.
 */
package com.calverex.smart.thingappai.ui.service

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.thingappai.api.OnAppAIDevOpRecUIService
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.observer.ITAAIRecommendEntryDataObserver
import com.calverex.smart.thingappai.ui.cache.AbFlowStoreyCacheManager
import com.calverex.smart.thingappai.ui.deviceaction.DeviceActionExecuteDialogFragment
import com.calverex.smart.thingappai.ui.deviceaction.SnapshotDataMapper
import com.calverex.smart.thingappai.ui.registry.TAAIRecommendEntryDataObserverRegistry
import com.calverex.smart.thingappai.util.OnAppAiDevOpRecLog
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * 设备操作推荐 UI 服务默认实现，依据当前 AB 版本判断是否支持。
 */
@ThingService
internal class OnAppAiDevOpRecUIServiceImpl : OnAppAIDevOpRecUIService() {

    override fun init(context: Context) {
        val activity = context.getFragmentActivity()
        // Contexts that are not wrapped around a FragmentActivity, such as an application context,
        // end here with only a debug log.
        if (activity == null) {
            OnAppAiDevOpRecLog.debug("showDeviceActionExecuteDialog: no FragmentActivity from context")
            return
        }
        // Fragment transactions belong on the main thread, so a call from a worker thread posts
        // the show through runOnUiThread instead of running it inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDeviceActionExecuteDialog(activity)
        } else {
            activity.runOnUiThread { showDeviceActionExecuteDialog(activity) }
        }
    }

    override fun isSupported(): Boolean {
        // Both conditions must hold; a missing service makes the ?. call yield null, which does
        // not equal true, so the result is false.
        val isSupport = getDevOpRecType() == AbFlowDevOpRecType.PLAN_B &&
                serviceOf(OnAppAiDevOpRecService::class)?.isEnabled() == true
        return isSupport
    }

    override fun getDevOpRecType(): AbFlowDevOpRecType =
        AbFlowStoreyCacheManager.loadCachedDevOpRecType()

    override fun getDeviceActionUI(): DeviceActionUIBean? =
        SnapshotDataMapper.buildPages().firstOrNull()?.firstOrNull()

    override fun registerEntryDataObserver(observer: ITAAIRecommendEntryDataObserver) =
        TAAIRecommendEntryDataObserverRegistry.registerObserver(observer)

    override fun unregisterEntryDataObserver(observer: ITAAIRecommendEntryDataObserver) =
        TAAIRecommendEntryDataObserverRegistry.unregisterObserver(observer)

    companion object {

        /**
         * 显示设备操作执行弹层。
         * 弹层已存在时不重复创建。
         */
        fun showDeviceActionExecuteDialog(activity: FragmentActivity) {
            // Nothing is shown for an activity that is finishing or already destroyed.
            if (activity.isFinishing || activity.isDestroyed) return
            val fm = activity.supportFragmentManager
            // show below uses this same tag, so a second call while the dialog is attached finds
            // it and returns without adding a duplicate.
            if (fm.findFragmentByTag("DeviceActionExecuteDialogFragment") != null) {
                OnAppAiDevOpRecLog.debug("showDeviceActionExecuteDialog: dialog already visible")
                return
            }
            val dialog = DeviceActionExecuteDialogFragment.newInstance()
            dialog.show(fm, "DeviceActionExecuteDialogFragment")
        }

    }
}

/**
 * 沿 ContextWrapper 链向上查找 FragmentActivity，找不到时返回 null。
 */
private fun Context.getFragmentActivity(): FragmentActivity? {
    var current: Context = this
    // Unwraps baseContext step by step and returns null when the chain reaches a non-wrapper or a
    // wrapper whose base is itself, which would otherwise loop forever.
    while (current !is FragmentActivity) {
        if (current !is ContextWrapper) {
            return null
        }
        val base: Context = current.baseContext
        if (base === current) {
            return null
        }
        current = base
    }
    return current
}
