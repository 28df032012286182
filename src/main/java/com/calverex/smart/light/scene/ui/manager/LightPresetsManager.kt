/*
 * Tracks whether preset scenes may be created and caches preset device templates for the current
 * home and room. checkPresetCreatable2, or its suspend wrapper awaitCheck, asks the scene SDK and
 * stores the answer in showPresets, which is also written to preferences. queryPresetTemplates
 * runs only when that flag is true and both home and room ids are positive. Each successful load
 * replaces presetTemplates and is pushed to every registered LightPresetDataListener. All state
 * lives in this singleton, so the creatable check has to succeed with true before a template query
 * does anything.
 */
package com.calverex.smart.light.scene.ui.manager

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.sdk.scene.ThingLightSceneSdk
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.ui.utils.DebounceUtil
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 管理Presets预设逻辑
 */
object LightPresetsManager {
    /**
     * Volatile so a value written from an SDK callback is visible to readers on other threads; the
     * private setter means only updateShowPresets changes it.
     */
    @Volatile
    var showPresets = false
        /**
         * Every assignment, even of an unchanged value, also saves it under the light_preset_check
         * preference key.
         */
        private set(newValue) {
            field = newValue
            PreferencesUtil.set("light_preset_check", newValue)
        }

    // 预设检查状态标志
    @Volatile
    private var presetCheckDone = false
    private fun updateShowPresets(isShow: Boolean) {
        showPresets = isShow
    }

    private val debouncer = DebounceUtil<Unit>(500.toDuration(DurationUnit.MILLISECONDS))

    /**
     * Listeners are notified in registration order, and addListener skips duplicates, so each
     * listener gets one onTemplatesLoaded call per load.
     */
    private val listeners = mutableListOf<LightPresetDataListener>()

    @JvmStatic
    fun addListener(listener: LightPresetDataListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: LightPresetDataListener) {
        listeners.remove(listener)
    }

    /**
     * 检查预设是否可创建
     */
    @JvmStatic
    fun checkPresetCreatable2(onComplete: (() -> Unit)? = null) {
        // A success with true enables presets; a success with false or null, or any failure, sets
        // showPresets to false. onComplete runs on both paths after the flag is updated.
        ThingLightSceneSdk.getLightPresetManagerInstance().checkPresetCreatable(object :
            IThingLightResultCallback<Boolean> {
            override fun onSuccess(t: Boolean?) {
                L.i("LightPresetScene", "presetCreatable check onSuccess:$t")
                // Only the success path marks the check done, so a failure leaves presetCheckDone
                // as it was.
                setPresetCheckDone(true)
                updateShowPresets(t == true)
                onComplete?.invoke()
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                updateShowPresets(false)
                L.e(
                    "LightPresetScene",
                    "presetCreatable check onFailure:$errorCode, msg:$errorMessage"
                )
                onComplete?.invoke()
            }
        })
    }

    /**
     * 检查是否需要显示prests页面
     */
    @JvmStatic
    fun shouldShowPresets(): Boolean {
        return showPresets
    }

    /**
     * 预设面板数据
     */
    val presetTemplates = ArrayList<PresetDeviceTemplateBean>()

    /**
     * Variant that also resumes a coroutine; manager and continuation must both be assigned before
     * the SDK calls onSuccess, or reading them throws.
     */
    class PresetTemplateListCallback : IThingLightResultCallback<ArrayList<PresetDeviceTemplateBean>> {
        lateinit var manager: LightPresetsManager
        lateinit var continuation: CancellableContinuation<ArrayList<PresetDeviceTemplateBean>?>

        override fun onSuccess(list: ArrayList<PresetDeviceTemplateBean>?) {
            // A null list empties the cache, while listeners still receive the null as it is.
            manager.presetTemplates.clear()
            manager.presetTemplates.addAll(list ?: emptyList())
            L.i("LightPresetScene", "queryTemplateList onSuccess list:$list")
            listeners.forEach { listener ->
                listener.onTemplatesLoaded(list)
            }
            // Skips resuming a continuation that was cancelled or has already resumed.
            if (continuation.isActive) {
                continuation.resume(list) {}
            }
        }

        override fun onFailure(errorCode: String?, errorMsg: String?) {
            L.e(
                "LightPresetScene",
                "queryTemplateList onFailure code:$errorCode, msg: $errorMsg"
            )
        }
    }

    @JvmStatic
    fun queryPresetTemplates() {
        // Returns without querying or notifying anyone while presets are off, for example before
        // any check has succeeded with true.
        if (!shouldShowPresets()) {
            L.e("LightPresetScene", "showPresets is false")
            return
        }
        val homeId = LightHomeUtil.getCurrentHomeId()
        val roomId = LightRoomManager.currentRoomId
        // Ids of 0 or below mean there is no usable home or room; for example, homeId 5 with
        // roomId 0 returns here.
        if (homeId <= 0 || roomId <= 0) {
            L.e("LightPresetScene", "homeId or roomId is 0")
            return
        }
        L.i("LightPresetScene", "queryTemplateList")
        ThingLightSceneSdk.getLightPresetManagerInstance()
            .getPresetDeviceTemplateList(
                homeId,
                roomId,
                object : IThingLightResultCallback<ArrayList<PresetDeviceTemplateBean>> {
                    override fun onSuccess(list: ArrayList<PresetDeviceTemplateBean>?) {
                        // The cache is replaced, not merged, before listeners run, so a listener
                        // that reads presetTemplates sees the new list.
                        presetTemplates.clear()
                        presetTemplates.addAll(list ?: emptyList())

                        L.i("LightPresetScene", "queryTemplateList onSuccess list:${list?.size}")

                        listeners.forEach { listener ->
                            listener.onTemplatesLoaded(list)
                        }
                    }

                    // On failure the previous cache stays in place and no listener is called.
                    override fun onFailure(errorCode: String?, errorMsg: String?) {
                        L.e(
                            "LightPresetScene",
                            "queryTemplateList onFailure code:$errorCode, msg: $errorMsg"
                        )
                    }
                })
    }

    interface LightPresetDataListener {
        fun onTemplatesLoaded(list: ArrayList<out PresetDeviceTemplateBean>?)
    }

    /**
     * Suspends until the creatable check answers either way, then returns the stored flag, so a
     * failed check yields false.
     */
    suspend fun awaitCheck(): Boolean = suspendCancellableCoroutine { cont ->
        checkPresetCreatable2 {
            // If the caller was cancelled while the SDK request was pending, the result is
            // dropped.
            if (cont.isActive) cont.resume(shouldShowPresets()) {}
        }
    }

    /**
     * True only after a successful creatable check or a direct call to setPresetCheckDone.
     */
    fun isPresetCheckDone() = presetCheckDone

    fun setPresetCheckDone(done: Boolean) {
        presetCheckDone = done
    }
}
