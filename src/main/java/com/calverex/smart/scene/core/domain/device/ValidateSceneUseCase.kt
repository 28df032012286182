/*
 * Works out which scene actions must be removed from devices and which must be sent to them when a
 * scene is created, edited or deleted, then gathers per-action outcomes into a
 * ValidateSceneResultBean. execute first calls collectFilteredActions, which fills the delete and
 * add lists and may copy standard scene info (sid, gid, gwId) onto new actions. For edits, it uses
 * areExecutorPropertiesEqual to decide which devices changed. Deletions go straight to
 * getValidationErrorCode. Additions are executed with executeDeviceDp, watched by monitor, given
 * standard info fetched per gateway where it is missing, and then checked the same way. Both
 * result lists are shared across these steps, so an entry added early stays in the final result.
 */
package com.calverex.smart.scene.core.domain.device

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.execute.DeviceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.SendGidSidType
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneActionEnum
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultBean
import com.calverex.smart.scene.model.constant.createSceneType.ValidateSceneResultItemBean
import com.calverex.smart.scene.model.device.StandardSceneInfo
import com.calverex.smart.scene.repository.api.DeviceRepository
import com.calverex.smart.scene.repository.api.ExtRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Runs on the injected IO dispatcher through UseCase and keeps no state between calls, since every
 * list and map it uses is created inside execute.
 */
class ValidateSceneUseCase @Inject constructor(
    private val deviceRepository: DeviceRepository,
    private val extRepository: ExtRepository,
    @IoDispatcher private val dispatcher: CoroutineDispatcher,
) : UseCase<ValidateSceneLocalParam, ValidateSceneResultBean>(dispatcher) {

    // Compares both property lists regardless of their order.
    fun areExecutorPropertiesEqual(
        oldExecutorProperties: List<Map<String, Any>>,
        newExecutorProperties: List<Map<String, Any>>,
    ): Boolean {
        // Lists of different length can never match, and two empty lists are equal; the zip below
        // needs equal lengths so that every entry is compared.
        if (oldExecutorProperties.size != newExecutorProperties.size) return false
        if (oldExecutorProperties.isEmpty()) return true

        // Each map becomes key-sorted, then the list is ordered by map size and then by the
        // comma-joined key names. For example, old [{a=1},{b=2,a=1}] and new [{a=1,b=2},{a=1}]
        // both become [{a=1},{a=1,b=2}] and compare equal. Maps with the same size and keys keep
        // their input order, because the sort is stable.
        val sortedOld = oldExecutorProperties.map { it.toSortedMap() }
            .sortedWith(compareBy({ it.size }, { it.keys.sorted().joinToString(",") }))
        val sortedNew = newExecutorProperties.map { it.toSortedMap() }
            .sortedWith(compareBy({ it.size }, { it.keys.sorted().joinToString(",") }))

        // Pairs entries by position after sorting; every pair needs identical keys and values that
        // are equal under ==.
        return sortedOld.zip(sortedNew).all { (a, b) ->
            a.size == b.size && a.keys == b.keys && a.all { (k, v) -> v == b[k] }
        }
    }

    /**
     * Appends to toDelActions and toAddActions for the given scene operation without clearing
     * them. It then gives each new action that lacks standard scene info the sid, gid and gwId of
     * a collected entry whose key matches the device's meshId, mutating that action.
     */
    fun collectFilteredActions(
        actionType: ValidateSceneActionEnum,
        newActions: List<SceneAction>?,
        oldActions: List<SceneAction>?,
        toDelActions: MutableList<SceneAction>,
        toAddActions: MutableList<SceneAction>,
    ) {
        // Keyed by the third element of an action's standardSceneInfo array. The first action seen
        // for a key wins, and later ones keep the stored entry.
        val createStandard = mutableMapOf<String, StandardSceneInfo>()
        when (actionType) {
            ValidateSceneActionEnum.ACTION_CREATE_SCENE -> {
                // Creating a scene sends every new action and deletes none.
                newActions?.let { toAddActions.addAll(it) }

                newActions?.forEach { action ->
                    if (action.validateStandardSceneInfo()) {
                        // The !! relies on validateStandardSceneInfo having accepted the array.
                        // Index 2 is also the slot that the copy below fills with gwId.
                        createStandard[action.standardSceneInfo!![2]] = createStandard[
                            action.standardSceneInfo!![2]
                        ] ?: StandardSceneInfo(action.standardSceneInfo)
                    }
                }
            }

            ValidateSceneActionEnum.ACTION_EDIT_SCENE -> {
                // Maps each entity id to the executorProperty maps of its actions, so a device
                // with several actions is compared as one unordered list.
                val oldExecutorPropertiesMap = mutableMapOf<String, List<Map<String, Any>>>()
                val newExecutorPropertiesMap = mutableMapOf<String, List<Map<String, Any>>>()

                oldActions?.forEach { action ->
                    val entityId = action.entityId ?: return@forEach
                    // Only actions whose device is found, online and a ZigBee sub-device are
                    // tracked; devices failing this never reach either output list. An action with
                    // no executorProperty is left out of the comparison, but it is still moved
                    // below if its entity changed.
                    DeviceUtil.getDeviceBean(entityId)?.takeIf { it.isOnline && it.isZigBeeSubDev }?.let {
                        val properties = action.executorProperty ?: return@forEach
                        oldExecutorPropertiesMap[entityId] =
                            (oldExecutorPropertiesMap[entityId] ?: emptyList()) + listOf(properties)
                    }
                }

                newActions?.forEach { action ->
                    val entityId = action.entityId ?: return@forEach
                    DeviceUtil.getDeviceBean(entityId)?.takeIf { it.isOnline && it.isZigBeeSubDev }?.let {
                        val properties = action.executorProperty ?: return@forEach
                        newExecutorPropertiesMap[entityId] =
                            (newExecutorPropertiesMap[entityId] ?: emptyList()) + listOf(
                                properties
                            )
                    }
                }

                // Takes the union of keys, so a device present only in the old or only in the new
                // scene is compared against an empty list and counts as changed.
                val allEntityIds = (oldExecutorPropertiesMap.keys + newExecutorPropertiesMap.keys)
                allEntityIds.forEach { entityId ->
                    val oldProps = oldExecutorPropertiesMap[entityId] ?: emptyList()
                    val newProps = newExecutorPropertiesMap[entityId] ?: emptyList()

                    // A changed device has all its old actions removed and all its new ones sent,
                    // even the unchanged ones. For example, old [{p=1},{q=2}] and new
                    // [{p=1},{q=3}] moves both old and both new actions.
                    if (!areExecutorPropertiesEqual(oldProps, newProps)) {
                        oldActions?.forEach { if (it.entityId == entityId) toDelActions.add(it) }
                        newActions?.forEach {
                            if (it.entityId == entityId) toAddActions.add(
                                it
                            )
                        }
                    }
                }

                // For edits, the standard info to reuse comes only from the old actions.
                oldActions?.forEach { action ->
                    if (action.validateStandardSceneInfo()) {
                        createStandard[action.standardSceneInfo!![2]] = createStandard[
                            action.standardSceneInfo!![2]
                        ] ?: StandardSceneInfo(action.standardSceneInfo)
                    }
                }
            }

            ValidateSceneActionEnum.ACTION_DELETE_SCENE -> {
                // Deleting removes every old action and adds none; other action types leave both
                // lists untouched.
                oldActions?.let { toDelActions.addAll(it) }
            }

            else -> {

            }
        }

        // Actions that already carry standard info are left as they are. For the rest, the
        // device's meshId must be non-empty and match a collected key; on a delete called from
        // execute, both createStandard and toAddActions are empty, so nothing changes here.
        toAddActions.forEach { action ->
            if (!action.containStandardSceneInfo()) {
                DeviceUtil.getDeviceBean(action.entityId)?.let { device ->
                    val meshId = device.meshId
                    if (meshId.isNullOrEmpty().not() && createStandard.containsKey(meshId)) {
                        // The new array is ordered sid, gid, gwId.
                        createStandard[meshId]!!.let { standardSceneInfo ->
                            action.standardSceneInfo = arrayOf(
                                standardSceneInfo.sid,
                                standardSceneInfo.gid,
                                standardSceneInfo.gwId,
                            )
                            L.i(
                                "ValidateZigbeeScene",
                                "${action.id} - ${action.entityName} - ${action.actionDisplayNew} standardInfo copied"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a bean with both result lists null when nothing needs removing or sending. Otherwise
     * deleteResult and addResult are filled by the steps below, and failures found locally are
     * added to addResult with the timeout code.
     */
    override suspend fun execute(parameters: ValidateSceneLocalParam): ValidateSceneResultBean {
        val toDeleteActions = mutableListOf<SceneAction>()
        val toAddActions = mutableListOf<SceneAction>()

        val deleteResult = mutableListOf<ValidateSceneResultItemBean>()
        val addResult = mutableListOf<ValidateSceneResultItemBean>()

        val addActionStandardItemMap = mutableMapOf<String, StandardSceneInfo>()

        val validModeActions = mutableListOf<SceneAction>()

        collectFilteredActions(
            actionType = parameters.actionType,
            newActions = parameters.newActions,
            oldActions = parameters.oldActions,
            toDelActions = toDeleteActions,
            toAddActions = toAddActions,
        )
        L.i(
            "ValidateZigbeeScene",
            "filterMapV2 toDeleteActions.size: ${toDeleteActions.size}, ${
                toDeleteActions.map {
                    "${it.id} - ${it.entityName} - ${it.actionDisplayNew}"
                }
            }"
        )

        L.i(
            "ValidateZigbeeScene",
            "filterMapV2 toAddActions.size: ${toAddActions.size}, ${
                toAddActions.map {
                    "${it.id} - ${it.entityName} - ${it.actionDisplayNew}"
                }
            }"
        )

        // Early exit, for example on an edit where every tracked device kept the same properties,
        // or where no device was online as a ZigBee sub-device.
        if (toDeleteActions.isEmpty() && toAddActions.isEmpty()) {
            return ValidateSceneResultBean(
                null,
                null,
                parameters.actionType
            )
        }

        // delete action
        if (toDeleteActions.isNotEmpty()) {
            // Removal is checked before any add command is sent. Results go into the shared
            // deleteResult and addResult lists and into addActionStandardItemMap.
            getValidationErrorCode(
                actionType = SendGidSidType.ACTION_TYPE_DELETE.type,
                actions = toDeleteActions,
                this.extRepository,
                totalList = deleteResult,
                timeout = addResult,
                standardInfoCache = addActionStandardItemMap
            )
        }

        // add action
        if (toAddActions.isNotEmpty()) {
            // verify by dp
            toAddActions.forEach { sceneAction ->
                val isModeWR = extRepository.isActionModeWR(
                    sceneAction.entityId,
                    sceneAction.executorProperty
                )

                // isDeviceDpOk is only logged and does not affect which actions are kept.
                val isDeviceDpOk = extRepository.isDeviceDpOk(
                    sceneAction.entityId,
                    sceneAction.executorProperty
                )
                // Only actions for which isActionModeWR is true are waited on, given standard info
                // and checked later.
                if (isModeWR) {
                    L.i(
                        "ValidateZigbeeScene",
                        "devId: ${sceneAction.entityId}, action: ${sceneAction.actionDisplayNew}, isModeWR: $isModeWR, isDeviceDpOk: $isDeviceDpOk."
                    )
                    validModeActions.add(sceneAction)
                }

                // Every add action is executed, whether or not its mode check passed.
                extRepository.executeDeviceDp(sceneAction)
            }

            // Builds mutable per-entity lists, which are passed to monitor together with
            // validModeActions and the total count of sent actions.
            val dpWaitingMap = toAddActions
                .groupBy { it.entityId }
                .mapValues { (_, value) -> value.toMutableList() }

            val monitorResult = monitor(
                waitActionList = validModeActions,
                dpWaitingMap = dpWaitingMap,
                cachedSize = toAddActions.size,
                extRepository = extRepository,
            )

            // Only -1 and 0 are logged; any other return value passes silently and the flow
            // continues the same way.
            when (monitorResult) {
                -1 -> {
                    L.i("ValidateZigbeeScene", "monitor device timeout end.")
                }

                0 -> {
                    L.i("ValidateZigbeeScene", "monitor device normal end.")
                }
            }

            // timeout
            dpWaitingMap.forEach { (_, waitingActions) ->
                waitingActions.forEach { sceneAction ->
                    if (validModeActions.contains(sceneAction).not()) {
                        // Every action still held in dpWaitingMap after monitor returns, and not
                        // in validModeActions, is reported with the timeout code.
                        L.e(
                            "ValidateZigbeeScene",
                            "devId: ${sceneAction.entityId}, action: ${sceneAction.actionDisplayNew} wait executeDeviceDp report failed."
                        )

                        addResult.add(
                            ValidateSceneResultItemBean(
                                sceneAction,
                                false,
                                getResultCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type),
                            )
                        )
                    }
                }
            }

            // Actions still lacking standard info are grouped by their device's communicationId,
            // so one getStandardInfo call covers all gateways. Actions whose device is not found
            // are skipped here but stay in validModeActions.
            if (validModeActions.isNotEmpty()) {
                val communicationIds = mutableSetOf<String>()
                val gwActionMap = mutableMapOf<String, MutableList<SceneAction>>()
                validModeActions.forEach {
                    if (it.containStandardSceneInfo().not()) {
                        extRepository.getDevice(it.entityId)?.let { deviceBean ->
                            val communicationOnlineId = deviceBean.communicationId
                            if (communicationIds.contains(communicationOnlineId).not()) {
                                communicationIds.add(communicationOnlineId)
                            }

                            if (gwActionMap[communicationOnlineId] != null) {
                                gwActionMap[communicationOnlineId]!!.add(it)
                            } else {
                                gwActionMap[communicationOnlineId] = mutableListOf(it)
                            }
                        }
                    }
                }

                if (communicationIds.size > 0) {
                    val standardInfos = deviceRepository.getStandardInfo(communicationIds.toList())
                    // An empty answer fails every grouped action with the timeout code and clears
                    // validModeActions. No add check then runs, not even for actions that already
                    // had standard info.
                    if (standardInfos.isEmpty()) {
                        gwActionMap.forEach { (_, actions) ->
                            actions.forEach { action ->
                                L.e(
                                    "ValidateZigbeeScene",
                                    "devId: ${action.entityId}, action: ${action.actionDisplayNew} getStandardInfo failed."
                                )
                                addResult.add(
                                    ValidateSceneResultItemBean(
                                        action,
                                        false,
                                        getResultCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type),
                                    )
                                )
                            }
                        }

                        validModeActions.clear()
                    } else {
                        // Each group takes the entry whose gwId equals its communicationId. A
                        // group with no match is reported as timed out, but its actions stay in
                        // validModeActions.
                        gwActionMap.forEach { (gwId, actions) ->
                            val ss = standardInfos.firstOrNull { s -> s.gwId == gwId }
                            ss?.let {
                                actions.forEach { action ->
                                    action.standardSceneInfo =
                                        arrayOf(ss.sid, ss.gid, ss.gwId)
                                }
                            } ?: run {
                                actions.forEach { action ->
                                    L.e(
                                        "ValidateZigbeeScene",
                                        "devId: ${action.entityId}, action: ${action.actionDisplayNew} getStandardInfo missed."
                                    )
                                    addResult.add(
                                        ValidateSceneResultItemBean(
                                            action,
                                            false,
                                            getResultCode(ValidateSceneLocalCodeEnum.VALIDATE_RESULT_TIMEOUT.type),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }


            // The add check gets a copy of validModeActions and writes into the same deleteResult
            // and addResult lists as the delete step.
            if (validModeActions.isNotEmpty()) {
                getValidationErrorCode(
                    actionType = SendGidSidType.ACTION_TYPE_ADD.type,
                    actions = validModeActions.toList(),
                    extRepository = this.extRepository,
                    totalList = deleteResult,
                    timeout = addResult,
                    standardInfoCache = addActionStandardItemMap
                )
            }
        }

        // When something was added, deleteResult entries for removed actions are dropped so they
        // do not show in the success result; a pure delete keeps them.
        val iterator = deleteResult.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            if (toAddActions.isNotEmpty() &&
                toDeleteActions.contains(
                    bean.sceneAction
                )
            ) {
                iterator.remove()
                L.i(
                    "ValidateZigbeeScene",
                    "devId: ${bean.sceneAction.entityId}, action: ${bean.sceneAction.actionDisplayNew} succeed, actionType: ${parameters.actionType} does not show in success result."
                )
            }
        }

        // For each addResult item whose action carries standard info, the gid, sid and gwId keys
        // are removed from its extraProperty map, if it has one.
        for (bean in addResult) {
            val sceneAction = bean.sceneAction
            if (sceneAction.containStandardSceneInfo()) {
                sceneAction.extraProperty?.let { extraProperty ->
                    extraProperty.remove("gid")
                    extraProperty.remove("sid")
                    extraProperty.remove("gwId")
                }
                L.i(
                    "ValidateZigbeeScene",
                    "devId: ${sceneAction.entityId}, action: ${sceneAction.actionDisplayNew} failed, actionType: ${parameters.actionType} clearStandardSceneInfo."
                )
            }
        }


        return ValidateSceneResultBean(
            deleteResult,
            addResult,
            parameters.actionType
        )
    }

}
