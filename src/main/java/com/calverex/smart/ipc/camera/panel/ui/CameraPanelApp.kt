/*
 * Routes module navigation requests to camera panel screens: route maps a target string to a
 * screen launch, and the helpers pick among screen variants using the bundle, device type, server
 * push state and remote config. For doorbells, a shared calling flag and message id are set on
 * launch and cleared about a second later unless a doorbell screen is on top; while the flag is
 * set, further doorbell launches only show a toast. The push permission guide stores a per-device
 * preference and queries push status asynchronously through the context's lifecycle scope before
 * choosing a guide screen.
 */
package com.calverex.smart.ipc.camera.panel.ui

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.camera.base.utils.ActivityHDUtil
import com.calverex.smart.camera.base.utils.BinocularUtils
import com.calverex.smart.camera.base.utils.DeviceInfoUtils
import com.calverex.smart.camera.base.utils.FamilyManagerUtils
import com.calverex.smart.camera.base.utils.isBinocular
import com.calverex.smart.camera.panelimpl.cloud.PushRecommendCache
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil
import com.calverex.smart.camera.utils.ActivityUtils
import com.calverex.smart.camera.utils.AppUtils
import com.calverex.smart.camera.utils.IntentUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.chaos.SDKSharePreferencesUtil
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.ipc.camera.doorbellpanel.activity.DoorBellDirectCameraActivity
import com.calverex.smart.ipc.camera.doorbellpanel.activity.NewDoorBellDirectCameraActivity
import com.calverex.smart.ipc.camera.panel.ui.binocular.BinocularCamPlayBackPanelActivity
import com.calverex.smart.ipc.camera.panel.ui.cloud.activity.CameraCloudAIDetectConfigActivity
import com.calverex.smart.ipc.camera.panel.ui.cloud.activity.CameraCloudActivity
import com.calverex.smart.ipc.camera.panel.ui.doorbell.DoorBellCallingActivity
import com.calverex.smart.ipc.camera.panel.ui.playback.CameraPlayBackPanelActivity
import com.calverex.smart.ipc.camera.panel.ui.screen.NewScreenCameraPanelActivity
import com.calverex.smart.ipc.camera.panel.ui.screen.ScreenCameraPanelActivity
import com.calverex.smart.ipc.camera.panel.ui.screen.guide.OtherPermissionGuideActivity
import com.calverex.smart.ipc.camera.panel.ui.screen.guide.PushPermissionGuideActivity
import com.calverex.smart.ipc.camera.panel.ui.screen.guide.ScreenPermissionGuideActivity
import com.calverex.smart.ipc.camera.panel.ui.storage.CameraStoragePanelActivity
import com.calverex.smart.ipc.camera.panel.ui.storage.utils.ThingConfigUtils
import com.calverex.smart.ipc.panel.api.AbsCameraPushService
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.push.PushType
import com.calverex.smart.thingmodule_annotation.ThingRouter
import com.calverex.smart.thingpackconfig.PackConfig
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@ThingRouter
class CameraPanelApp : ModuleApp() {
    /**
     * True only when the top activity's class name is exactly one of the three doorbell screens;
     * an empty name counts as not on top.
     */
    private fun isDoorBellActivityTop(): Boolean {
        val topName = AppUtils.getTopActivityName()
        return !TextUtils.isEmpty(topName) && (TextUtils.equals(topName, DoorBellCallingActivity::class.java.getName()) || TextUtils.equals(topName, DoorBellDirectCameraActivity::class.java.getName()) || TextUtils.equals(topName, NewDoorBellDirectCameraActivity::class.java.getName()))
    }

    private fun isCallLimitedProduct(context: Context?, deviceBean: DeviceBean?): Boolean {
        if (context == null || deviceBean == null) {
            return false
        }
        // The resource holds a comma-separated product id list; each entry is trimmed before
        // comparison, so "a, b" matches productId "b".
        val productIds = context.getString(R.string.ipc_call_limit_pids)
        if (TextUtils.isEmpty(productIds) || TextUtils.isEmpty(deviceBean.productId)) {
            return false
        }
        return productIds.split(",").any { it.trim() == deviceBean.productId }
    }

    @SuppressLint("HandlerCheck")
    private fun markDoorBellCalling(messageId: String?) {
        ActivityUtils.setDoorBellCalling(true)
        ActivityUtils.setCallingMessageId(messageId)
        // Posts the reset on the main looper after 1000 ms, so the flag blocks duplicate doorbell
        // routes for that window even if no doorbell screen opens.
        Handler(Looper.getMainLooper()).postDelayed({ resetDoorBellCallingState() }, 1000L)
    }

    private fun resetDoorBellCallingState() {
        // Leaves both the flag and the message id set while a doorbell screen is still in front,
        // so route keeps rejecting new doorbell launches.
        if (isDoorBellActivityTop()) {
            return
        }
        ActivityUtils.setDoorBellCalling(false)
        ActivityUtils.setCallingMessageId(null)
    }

    /**
     * 检查全屏Intent权限（仅Android 14+）
     * Android 14 以下版本直接返回 true
     */
    fun checkFullScreenIntentPermission(context: Context): Boolean {
        // Android 14 (API 34) 以下版本不需要检查全屏Intent权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return true
        }
        
        // Android 14+ 检查全屏Intent权限
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Calls canUseFullScreenIntent by reflection; a null manager, a missing method or a
        // non-Boolean result all resolve to true.
        return try {
            val canUseFullScreenIntent = notificationManager?.javaClass?.getMethod("canUseFullScreenIntent")
            canUseFullScreenIntent?.invoke(notificationManager) as? Boolean ?: true
        } catch (e: Exception) {
            L.warn("CameraPanelApp", "Failed to check full screen intent permission: ${e.message}")
            true // 检查失败时默认允许
        }
    }

    /**
     * 按推送状态 + 全屏Intent权限，路由到相应权限引导页
     * 已记录推送开启的设备不再展示权限引导（来自新消息中心时除外）
     */
    fun checkPermissionsAndRoute(context: Context?, bundle: Bundle?, requestCode: Int) {
        if (context == null) {
            L.warn("CameraPanelApp", "Context is null, skip permission guide")
            return
        }

        // The device id comes from "extra_camera_uuid", falling back to "devId" below.
        var currentDevId = bundle?.getString("extra_camera_uuid")
        val isFromNewMessageCenter = bundle?.getBoolean("isFromNewMessageCenter") == true
        // When a bundle is given, launchBundle is the same object, so the puts below also change
        // the caller's bundle.
        val launchBundle = bundle ?: Bundle()

        if (bundle != null && bundle.getString("extra_camera_uuid") == null) {
            val devId = bundle.getString("devId")
            if (devId != null) {
                currentDevId = devId
                launchBundle.putString("extra_camera_uuid", devId)
                launchBundle.putBoolean("isFromNewMessageCenter", isFromNewMessageCenter)
            }
        }

        try {
            val permissionCheckedDevId = currentDevId
            // Preferences are scoped by device id, so the guide flag is recorded per device.
            val spUtil = SDKSharePreferencesUtil(context, permissionCheckedDevId)

            // The stored value is the last seen push state, so the guide is skipped only after
            // push was found enabled; calls from the new message center always go on.
            if (spUtil.getBoolean("push_permission_guide", false) && !isFromNewMessageCenter) {
                L.info("CameraPanelApp", "Permission guide has been shown for device: $permissionCheckedDevId, skip")
                return
            }

            (context as? LifecycleOwner)?.lifecycleScope?.launch {
                val pushStatus = try {
                    getSwitchStateByServer(PushType.PUSH_ALARM_SYSTEM)
                } catch (e: Exception) {
                    null
                }

                // A failed query (null) is treated the same as push being disabled.
                val isPushEnabled = pushStatus == true

                if (!isFromNewMessageCenter) {
                    // Calls from the new message center neither read nor update the recorded flag.
                    spUtil.putBoolean("push_permission_guide", isPushEnabled)
                }

                // Example: push on and full-screen intents allowed opens
                // OtherPermissionGuideActivity; push on but full-screen denied opens
                // ScreenPermissionGuideActivity; push off opens PushPermissionGuideActivity.
                if (isPushEnabled) {
                    L.info("CameraPanelApp", "Push remind enabled, checking full screen intent permission")
                    val hasFullScreenIntentPermission = checkFullScreenIntentPermission(context)
                    if (hasFullScreenIntentPermission) {
                        L.info("CameraPanelApp", "Full screen intent enabled, route to OtherPermissionGuideActivity")
                        IntentUtils.startActivity(context, launchBundle, requestCode, OtherPermissionGuideActivity::class.java)
                    } else {
                        L.info("CameraPanelApp", "Full screen intent disabled, route to ScreenPermissionGuideActivity")
                        IntentUtils.startActivity(context, launchBundle, requestCode, ScreenPermissionGuideActivity::class.java)
                    }
                } else {
                    L.info("CameraPanelApp", "Push remind disabled, route to PushPermissionGuideActivity")
                    IntentUtils.startActivity(context, launchBundle, requestCode, PushPermissionGuideActivity::class.java)
                }
            } ?: run {
                L.warn("CameraPanelApp", "Context is not LifecycleOwner, default to PushPermissionGuideActivity")
                IntentUtils.startActivity(context, launchBundle, requestCode, PushPermissionGuideActivity::class.java)
            }
        } catch (e: Exception) {
            L.error("CameraPanelApp", "checkPermissionsAndRoute error: ${e.message}")
            e.printStackTrace()
            IntentUtils.startActivity(context, bundle ?: Bundle(), requestCode, PushPermissionGuideActivity::class.java)
        }
    }

    /**
     * Suspends until one of the callbacks fires; success passes the result through, possibly null,
     * while any error resumes with false.
     */
    suspend fun getSwitchStateByServer(pushType: PushType): Boolean? = suspendCoroutine { continuation ->
        ThingHomeSdk.getPushInstance().getPushStatusByType(pushType, object : IThingDataCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                continuation.resume(result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                continuation.resume(false)
            }
        })
    }

    fun startBinocularPlayback(context: Context?, bundle: Bundle?, requestCode: Int) {
        IntentUtils.startActivity(context, bundle, requestCode, BinocularCamPlayBackPanelActivity::class.java)
    }

    /**
     * Binocular devices are handled first and return early; all other devices choose a screen by
     * playback version and selectedIndex.
     */
    fun jump2Playbacks(context: Context?, bundle: Bundle?, requestCode: Int, selectedIndex: Int) {
        if (bundle != null) {
            val devId = bundle.getString("extra_camera_uuid")
            if (devId != null) {
                val deviceBean = DeviceInfoUtils.getDeviceBean(devId)
                val isBinocular = deviceBean.isBinocular()
                L.info("CameraPanelApp", "jump2Playbacks, devId=$devId, isBinocular=$isBinocular, selectedIndex=$selectedIndex")

                if (isBinocular) {
                    // Index 1 refreshes the sub-device list and opens binocular playback only from
                    // its completion callback, so the list is loaded before that screen starts.
                    if (selectedIndex == 1) {
                        BinocularUtils.clearSubDevList()
                        BinocularUtils.getSubDevList(context, devId, {
                            startBinocularPlayback(context, bundle, requestCode)
                        })
                    } else {
                        ActivityHDUtil.startActivity(context, bundle, requestCode, CameraCloudActivity::class.java)
                    }
                    return
                }
            }
        }

        L.info("CameraPanelApp", "jump2Playbacks,playback version=, ${ThingConfigUtils.getPlaybackVersion()}")

        // Version "0" sends both tabs to the storage panel and passes selectedIndex along in the
        // bundle so the panel can select the tab.
        if ("0" == ThingConfigUtils.getPlaybackVersion()) {
            bundle?.putInt("selectedIndex", selectedIndex)
            if (selectedIndex == 0) {
                // Only the first tab runs the push recommendation check with the current home id
                // and device id (empty when missing), then opens storage from its callback.
                PushRecommendCache.checkPushRecommend(
                    FamilyManagerUtils.getCurrentHomeId().toString(),
                    bundle?.getString("extra_camera_uuid") ?: "",
                    context
                ) { startStoragePanel(context, bundle, requestCode) }
            } else {
                startStoragePanel(context, bundle, requestCode)
            }
        } else {
            // A bundle marked as removed with "1" shows a tip and opens nothing.
            if ("1" == bundle?.getString("isRemoved")) {
                context?.let {
                    CameraToastUtil.showToast(it, it.getString(R.string.ipc_device_removed_tip))
                }
                return
            }
            // Example: route "camera_cloud_panel" on a non-binocular device with version "1"
            // reaches here with index 0 and opens CameraCloudActivity.
            if (selectedIndex == 1) {
                ActivityHDUtil.startActivity(context, bundle, requestCode, CameraPlayBackPanelActivity::class.java)
            } else {
                ActivityHDUtil.startActivity(context, bundle, requestCode, CameraCloudActivity::class.java)
            }
        }
    }

    private fun startStoragePanel(context: Context?, bundle: Bundle?, requestCode: Int) {
        ActivityHDUtil.startActivity(context, bundle, requestCode, CameraStoragePanelActivity::class.java)
    }

    fun stopCameraPushService() {
        // Looks the service up by its class name in the micro-service registry; when no
        // implementation is registered, only an error is logged.
        val absCameraPushService = MicroServiceManager.getInstance().findServiceByName(AbsCameraPushService::class.java.name) as AbsCameraPushService?
        if (absCameraPushService != null) {
            absCameraPushService.stopThingCameraService()
            return
        }
        L.error("CameraPanelApp", "impl of AbsCameraPushService not found")
    }

    /**
     * Dispatches on the target string; targets not listed below are ignored.
     */
    override fun route(context: Context?, target: String?, bundle: Bundle?, requestCode: Int) {
        var i = 0
        when (target) {
            "camera_playbacks_panel" -> {
                if (bundle != null) {
                    // getInt returns 0 when the key is absent, so a missing index selects the
                    // first tab.
                    i = bundle.getInt("selectedIndex")
                }
                jump2Playbacks(context, bundle, requestCode, i)
            }
            "camera_cloud_panel" -> {
                jump2Playbacks(context, bundle, requestCode, 0)
            }
            "camera_playback_panel" -> {
                jump2Playbacks(context, bundle, requestCode, 1)
            }
            "camera_door_bell" -> {
                // While a call is marked active, the route only shows a toast naming the device
                // when its id and bean are found, and returns without launching anything.
                if (ActivityUtils.isDoorBellCalling()) {
                    bundle?.getString("devId")?.let {
                        if (it.isNotEmpty()) {
                            ThingIPCSdk.getHomeProxy().dataInstance.getDeviceBean(it)?.let { deviceBean ->
                                L.info("CameraPanelApp", "doorbell in calling devId:$it")
                                val devName = deviceBean.name
                                CameraToastUtil.showGravityToast(context!!, "$devName\n${context.getString(R.string.ipc_doorbell_in_calling)}", Toast.LENGTH_LONG, Gravity.CENTER)
                            }
                        }
                    }
                    return
                }
                // Marks the call before starting the screen so that a second route arriving within
                // the reset delay is blocked.
                markDoorBellCalling(null)
                IntentUtils.startActivity(context, bundle, requestCode, DoorBellCallingActivity::class.java)
                // Stops the camera push service after the calling screen has been launched.
                stopCameraPushService()
            }
            "push_permission_guide" -> {
                checkPermissionsAndRoute(context, bundle, requestCode)
            }
            "camera_panel_binocular_playback" -> {
                startBinocularPlayback(context, bundle, requestCode)
            }
            "camera_cloud_ai_detect_config" -> {
                ActivityHDUtil.startActivity(context, bundle, requestCode, CameraCloudAIDetectConfigActivity::class.java)
            }
            "screen_camera_panel" -> {
                // Config defaults to true; the new screen is used unless the device's product id
                // is in the limited list, and a missing device id also falls to the new screen
                // when the flag is on.
                val uiRevisionV1 = PackConfig.getBoolean("new_ipc_call_style", true)
                val devId = bundle?.getString("extra_camera_uuid") ?: ""
                val deviceBean = if (devId.isNotEmpty()) DeviceInfoUtils.getDeviceBean(devId) else null
                IntentUtils.startActivity(
                    context, 
                    bundle, 
                    requestCode,
                    if (uiRevisionV1 && !isCallLimitedProduct(context, deviceBean)) NewScreenCameraPanelActivity::class.java
                    else ScreenCameraPanelActivity::class.java
                )
            }
        }
    }

    companion object
}
