package com.calverex.smart.light.scene.core.execute

import com.alibaba.fastjson.JSON
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.light.android.scene.bean.ThingLightScenePreviewResultBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.scene.LightingScenePreviewBean
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.utils.LightDpUtil
import com.calverex.smart.light.scene.api.utils.LightSceneExecuteTrackUtil
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.sdk.ThingDevice
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Runs and previews light scenes on the home's lights: each action's data points are published to
 * its device, or to every device of its group, through the device SDK, which records the new state.
 */
object LightSceneExecutor {
    private const val TAG = "[publish]---->"
    private const val EXECUTOR_GROUP = "lightGroup"

    interface ExecuteListener {
        fun onSuccess()

        fun onFailure(code: String, msg: String)
    }

    interface PreviewListener {
        fun onSuccess(result: ThingLightScenePreviewResultBean)

        fun onFailure(errorCode: String, errorMessage: String?)
    }

    @JvmStatic
    var successCount = 0

    @JvmStatic
    var failCount = 0

    /**
     * The dimming values of [params] that the device has data points for (all of them when its
     * schema is unknown).
     */
    fun buildDps(bean: DeviceBean, params: Map<String, Any>): Map<String, Any> {
        val codes = bean.schemaMap?.values?.mapNotNull { it.code }?.toSet()
        return if (codes.isNullOrEmpty()) HashMap(params) else params.filterKeys { it in codes }
    }

    fun publishDpCodes(bean: DeviceBean, dps: Map<String, Any>) {
        if (dps.isEmpty()) {
            return
        }
        ThingDevice(bean.devId).publishDps(JSON.toJSONString(dps), LightSceneExecutorExecuteCommonDeviceCallback())
    }

    /**
     * A group dimming the cloud did not take is sent to each light of the group instead.
     */
    fun retryDimmingLocally(params: HashMap<String, Any>, groupId: String) {
        val group = groupId.toLongOrNull()?.let { ThingHomeSdk.getDataInstance().getGroupBean(it) } ?: return
        for (device in group.deviceBeans.orEmpty()) {
            publishDpCodes(device, LightDpUtil.toDpIdMap(buildDps(device, params), device.schemaMap))
        }
    }

    /**
     * Runs [actions] on the devices themselves; after a cloud run ([cloudFailed] false) they were
     * carried out already.
     */
    fun executeSupplement(actions: List<ThingLightSceneActionBean>?, cloudFailed: Boolean) {
        if (!cloudFailed) {
            return
        }
        val data = ThingHomeSdk.getDataInstance()
        for (action in actions.orEmpty()) {
            val dps = action.executorProperty ?: continue
            val devices: List<DeviceBean> = if (action.actionExecutor == EXECUTOR_GROUP) {
                action.entityId?.toLongOrNull()?.let { data.getGroupBean(it) }?.deviceBeans.orEmpty()
            } else {
                listOfNotNull(action.entityId?.let { data.getDeviceBean(it) })
            }
            if (devices.isEmpty()) {
                L.e(TAG, "no device for action ${action.entityId}")
                failCount++
            }
            devices.forEach { publishDpCodes(it, LightDpUtil.toDpIdMap(dps, it.schemaMap)) }
        }
    }

    /**
     * Runs the scene [detail] on its devices; this host reaches no scene cloud.
     */
    fun executeDetail(detail: LightSceneDetailBean?, sceneId: Int) {
        if (detail == null) {
            LightSceneExecuteTrackUtil.trackExecute("thing_tRCN76hUIUImo9jfS1ZnLr0OhkmzqbKE", sceneId, 0, 0)
            return
        }
        executeSupplement(detail.actions, true)
        LightSceneExecuteTrackUtil.trackExecute("thing_reI2KyjMECp8A2oYz2L7o9lCPAFjGmpO", sceneId, 0, null)
    }

    /**
     * Runs the scene [code] as the home's scene data holds it, or as last stored here.
     */
    fun fetchAndExecute(sceneId: Int, code: String) {
        LightSceneDataManager.getInstance().getLightSceneDetailCloud(
            LightSceneUtil.getHomeId(), code,
            LightSceneExecutorFetchAndExecuteCallback(sceneId, code, LightSceneExecutorLocalFetchCallback(sceneId))
        )
    }

    fun previewLightScene(bean: LightingScenePreviewBean, listener: PreviewListener?) {
        executeSupplement(bean.actions, true)
        LightSceneExecutorPreviewCloudCallback(listener).onSuccess(ThingLightScenePreviewResultBean())
    }

    /**
     * Shows the scene [code] on its lights for a moment; the preview is run on the devices.
     */
    fun previewScene(bean: LightingScenePreviewBean, cloud: Boolean, listener: PreviewListener?, code: String?) {
        L.i(TAG, "preview $code cloud=$cloud")
        if (cloud && code != null && listener != null) {
            LightSceneDataManager.getInstance()
                .getLightSceneDetailCloud(LightSceneUtil.getHomeId(), code, PreviewCloudCallback(bean, listener))
        } else {
            previewLightScene(bean, listener)
        }
    }
}
