package com.calverex.smart.scene.core.domain.device

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultItemBean
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.repository.api.ExtRepository
import kotlinx.coroutines.delay

private const val TAG = "ValidateZigbeeScene"
private const val MONITOR_ROUNDS = 10
private const val MONITOR_INTERVAL_MS = 300L

fun getResultCode(type: Int): String = "local_$type"

/**
 * Sends each action's gateway scene (add or delete) to its gateway. Taken actions go to
 * [totalList] and their gateway's scene ids to [standardInfoCache]; the others to [timeout].
 */
fun getValidationErrorCode(
    actionType: Int,
    actions: List<SceneAction>,
    extRepository: ExtRepository,
    totalList: MutableList<ValidateSceneResultItemBean>,
    timeout: MutableList<ValidateSceneResultItemBean>,
    standardInfoCache: MutableMap<String, StandardSceneInfo>
) {
    actions.forEach { action ->
        if (action.containStandardSceneInfo() && extRepository.sendStandardScene(actionType, action)) {
            val info = StandardSceneInfo(action.standardSceneInfo)
            standardInfoCache[info.gwId] = info
            totalList.add(ValidateSceneResultItemBean(action, true, getResultCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_SUCCESS.type)))
        } else {
            L.e(TAG, "devId: ${action.entityId}, actionType: $actionType not taken by its gateway.")
            timeout.add(ValidateSceneResultItemBean(action, false, getResultCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type)))
        }
    }
}

/**
 * Waits until every executed action's devices report the values it set, taking them out of
 * [dpWaitingMap]; actions in [waitActionList] are checked by their gateway instead and need no
 * report. 0 when all reported, -1 when some had not in time.
 */
suspend fun monitor(
    waitActionList: List<SceneAction>,
    dpWaitingMap: Map<String?, MutableList<SceneAction>>,
    cachedSize: Int,
    extRepository: ExtRepository
): Int {
    var left = cachedSize
    repeat(MONITOR_ROUNDS) { round ->
        dpWaitingMap.values.forEach { actions ->
            actions.removeAll { it in waitActionList || extRepository.isDeviceDpOk(it.entityId, it.executorProperty) }
        }
        left = dpWaitingMap.values.sumOf { it.size }
        if (left == 0) return 0
        if (round < MONITOR_ROUNDS - 1) delay(MONITOR_INTERVAL_MS)
    }
    L.i(TAG, "monitor: ${cachedSize - left} of $cachedSize actions reported.")
    return -1
}
