/*
 * Acts on the AI assistant's recommended actions. It routes each recommendation code to a
 * confirmation dialog, a device or group panel, a scene page, a chat screen or a link, and sends
 * data-point commands to devices, device groups and scenes. Commands enter through handleActions
 * or handleRecommendAction and pass through the operate methods. These build a JSON map of one dp
 * id to a value typed by the device or product schema, then hand it to the scene plugin's execute
 * service. Scene work first passes getSceneDetail, which rejects missing or out-of-work scenes.
 * The object keeps no state; most navigation uses the top activity at call time and is skipped
 * when there is none.
 */
package com.calverex.smart.ai.aiassistant.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.homecard.observer.GuideTypeObserverManage
import com.calverex.smart.ai.aiassistant.ui.data.ActionParam
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommendAction
import com.calverex.smart.ai.aiassistant.ui.data.AiRecommendShortcutItem
import com.calverex.smart.ai.aiassistant.ui.dialog.AIAutoRecommendDialog
import com.calverex.smart.ai.aiassistant.ui.extension.resString
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.device.enums.DataTypeEnum
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.R as BaseR
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.management.view.checkAndRun
import com.calverex.smart.family.api.AbsFamilyBusinessService
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.homepage.activity
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.interior.api.IThingGroupPlugin
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.business.service.SceneHomeService
import com.calverex.smart.scene.execute.DeviceUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.BatchExecutionDps
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.utils.ActivityStackUtil
import com.calverex.smart.widget.common.toast.ThingCommonToastManager
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum

object DeviceController {
    /**
     * Opens the "ai_home" route on the top activity with the recommendation as a serializable
     * extra. Nothing happens when no activity is on the stack.
     */
    fun openAiHome(action: AIRecommendData) {
        getTopActivity()?.let { activity ->
            val bundle = Bundle().apply {
                putSerializable("key_recommend_data", action)
                putString("source", "1")
            }
            UrlRouter.execute(
                UrlBuilder(activity, "ai_home").putExtras(bundle)
            )
        }
    }

    /**
     * Same route and extras as openAiHome, plus an "input_status" int of 1.
     */
    fun openAiHomeWithInputStatus(action: AIRecommendData) {
        getTopActivity()?.let { activity ->
            val bundle = Bundle().apply {
                putSerializable("key_recommend_data", action)
                putString("source", "1")
                putInt("input_status", 1)
            }
            UrlRouter.execute(
                UrlBuilder(activity, "ai_home").putExtras(bundle)
            )
        }
    }

    /**
     * Shows a loading dialog only when the context resolves to an activity. The scene is then
     * checked through getSceneDetail, and only a valid scene gets its enable flag updated. The
     * callback receives null on success and an error text otherwise. Each of the three outcomes
     * hides the dialog.
     */
    fun openScene(context: Context, open: Boolean, sceneId: String?, callback: (String?) -> Unit) {
        activity(context)?.let {
            ProgressUtils.showLoadingDialog(it, it.getString(BaseR.string.loading))
        }
        getSceneDetail(sceneId ?: "", {
            AIBusiness().updateSceneEnable(open, sceneId, object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    ProgressUtils.hideLoadingDialog()
                    // Prefers the server's error message and falls back to the generic failure
                    // text when the response or its message is null.
                    callback(bizResponse?.errorMsg ?: resString(R.string.operation_failed))
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                    ProgressUtils.hideLoadingDialog()
                    callback(null)
                }
            })
        }, {
            callback(it)
            ProgressUtils.hideLoadingDialog()
        })
    }

    /**
     * Dispatches each param on its own, by priority: a non-empty group id wins over a rule id, and
     * a rule id wins over a device id. A param with none of these is skipped. Device params are
     * sent one per batch call, not collected into a single batch.
     */
    fun operateCombination(params: List<ActionParam>) {
        for (param in params) {
            when {
                param.hasDeviceGroupId() -> operateDeviceGroup(param)
                !param.ruleId.isNullOrEmpty() -> operateScene(param)
                !param.deviceId.isNullOrEmpty() -> operateDevices(listOf(param))
            }
        }
    }

    /**
     * An empty string counts as no group, the same as null.
     */
    fun ActionParam.hasDeviceGroupId(): Boolean = !deviceGroupId.isNullOrEmpty()

    /**
     * True only for a one-element list whose element carries a group id. An empty list or a longer
     * list gives false, even if it contains groups.
     */
    fun List<ActionParam>.isSingleGroupAction(): Boolean {
        return size == 1 && firstOrNull()?.hasDeviceGroupId() == true
    }

    /**
     * Builds one BatchExecutionDps per param that has a device id, dp id and dp value, and
     * silently skips params missing any of them. For example, with dpId "1", dpValue "true" and a
     * schema type of "bool", the dps string is {"1":true}. All valid entries go out together in
     * one batch call. Nothing is sent when the list ends up empty.
     */
    fun operateDevices(devices: List<ActionParam>) {
        L.i("AI_LOG", "operateDevice: $devices")
        val batchExecutionDpsList = ArrayList<BatchExecutionDps>()
        for (device in devices) {
            val deviceId = device.deviceId ?: continue
            val dpId = device.dpId ?: continue
            val dpValue = device.dpValue ?: continue
            val dps = JSON.toJSONString(mapOf(dpId to buildDpValue(dpId, deviceId, dpValue))) ?: continue
            BatchExecutionDps(deviceId, dps, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.i("AI_LOG", "BatchExecutionDps onError: code:$code error:$error")
                }

                override fun onSuccess() {

                }

            }).also {
                batchExecutionDpsList.add(it)
            }
        }
        if (batchExecutionDpsList.isNotEmpty()) {
            batchExecuteDeviceOnLocal(batchExecutionDpsList)
        }
    }

    /**
     * groupId must parse as a Long, or toLong throws NumberFormatException. The dps string stays
     * null when dpId or dpValue is missing. Every executor returns without sending in that case,
     * so the group is only logged.
     */
    fun operateDeviceGroup(dps: ActionParam) {
        L.i("AI_LOG", "operateDeviceGroup: $dps")
        val groupId = dps.deviceGroupId ?: return
        val groupBean: GroupBean? = DeviceUtil.getGroupBean(groupId.toLong())
        val dpId = dps.dpId
        val dpValue = dps.dpValue
        val d = if (dpId != null && dpValue != null) {
            JSON.toJSONString(
                mapOf(
                    dpId to convertDpValueForProduct(
                        groupBean?.productId ?: "",
                        dpId,
                        dpValue
                    )
                )
            )
        } else {
            null
        }
        L.i("AI_LOG", "operateDeviceGroup dps: $d")
        groupBean?.let {
            L.i("AI_LOG", "operateDeviceGroup groupBean: $groupBean")
            // A group with a non-empty meshId is routed by groupType: 1 goes to mesh publishing
            // and 3 to sig-mesh publishing. Any other type, and any group without a meshId, goes
            // through the common group path.
            if (groupBean.meshId.isNullOrEmpty().not()) {
                when (groupBean.groupType) {
                    1 -> {
                        executeMeshGroupDevice(groupBean, d)
                    }

                    3 -> {
                        executeSigMeshGroupDevice(groupBean, d)
                    }

                    else -> {
                        executeCommonGroupDevice(groupBean, d)
                    }
                }
            } else {
                //普通组
                executeCommonGroupDevice(groupBean, d)
            }
        }
    }

    /**
     * Fetches the scene for the current home, or home id 0 when the family service is absent, then
     * executes it. ruleId must be non-null, or the !! throws. operateCombination only calls this
     * after checking that ruleId is non-empty. A null scene or a fetch error ends the call with
     * nothing run and nothing reported.
     */
    fun operateScene(action: ActionParam) {
        L.i("AI_LOG", "operateScene: $action")
        val service = PluginManager.service(IThingNewScenePlugin::class.java)?.sceneServiceInstance()
        val home =
            (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)?.getCurrentHomeId() ?: 0L
        if (service != null) {
            service.basicService()?.fetchSceneDetail(
                home,
                action.ruleId!!,
                null,
                false,
                object : com.calverex.smart.scene.api.IResultCallback<NormalScene> {
                    override fun onSuccess(scene: NormalScene?) {
                        if (scene != null) {
                            service.executeService()
                                .executeScene(scene, null)
                        }
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {

                    }
                }
            )
        }
    }

    fun doNothing() {
    }

    /**
     * A combined action list is handled param by param. Otherwise a lone group action goes to the
     * group path and everything else is treated as device commands. The auto-action event is sent
     * right after dispatching, without waiting for any command callback.
     */
    fun handleActions(actions: List<ActionParam>, isCombine: Boolean) {
        if (isCombine) {
            operateCombination(actions)
        } else {
            if (actions.isSingleGroupAction()) {
                operateDeviceGroup(actions[0])
            } else {
                operateDevices(actions)
            }
        }
        sendAutoActionEvent()
    }

    /**
     * A null device id does nothing. Otherwise the panel caller service opens the panel for the
     * top activity, which may itself be null.
     */
    fun goPanel(deviceId: String?) {
        deviceId?.let {
            (MicroContext.getServiceManager().findServiceByName(AbsPanelCallerService::class.java.name) as AbsPanelCallerService?)?.run {
                goPanelWithCheckAndTip(getTopActivity(), deviceId)
            }
        }
    }

    /**
     * The admin flag is read from the device list service's relation manager and defaults to false
     * when any link in that chain is missing.
     */
    fun goGroupPanel(groupId: Long?) {
        groupId?.let {
            (MicroContext.getServiceManager().findServiceByName(AbsPanelCallerService::class.java.name) as AbsPanelCallerService?)?.run {
                goPanelWithCheckAndTip(
                    getTopActivity(),
                    groupId,
                    serviceOf<AbsDeviceListService>()?.getConfig()?.relationManager?.isAdmin() ?: false
                )
            }
        }

    }

    /**
     * Turns the scene off: an automation stops running until it is enabled again. A failure is
     * shown as a toast.
     */
    fun stopScene(context: Context, sceneId: String) {
        // Runs through openScene with false, so a scene that getSceneDetail rejects is never
        // updated. In that case the rejection message, such as the invalid-scene text, is what
        // gets toasted.
        openScene(context, false, sceneId) { error ->
            error?.let { ThingToast.showToast(context, it, Toast.LENGTH_SHORT) }
        }
    }

    /**
     * Opens the scene editor only after getSceneDetail confirms the scene exists and is not out of
     * work. The route is the router scheme plus "://editScene", with the id as "sceneId". On
     * rejection the error text is toasted instead. Both paths hide the loading dialog.
     */
    fun goScene(context: Context, sceneId: String) {
        activity(context)?.let {
            ProgressUtils.showLoadingDialog(it, it.getString(BaseR.string.loading))
        }
        getSceneDetail(sceneId, {
            ProgressUtils.hideLoadingDialog()
            UrlRouter.open(
                context, UrlRouter.getScheme() + "://editScene", bundleOf("sceneId" to sceneId)
            )
        }, {
            ThingToast.showToast(context, it, Toast.LENGTH_SHORT)
            ProgressUtils.hideLoadingDialog()
        })
    }

    fun runScene(sceneId: String, context: Context) {
        activity(context)?.let {
            ProgressUtils.showLoadingDialog(it, it.getString(BaseR.string.loading))
        }
        // The service is taken before the detail fetch so the success branch can execute the
        // fetched scene directly.
        val service = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance()
        getSceneDetail(sceneId, {
            // Toasts a success or failure text once the execute callback arrives. The loading
            // dialog stays up until then, and each of the three outcomes hides it.
            service.executeService().executeScene(it, object : IResultCallback {
                override fun onError(errorCode: String?, errorMessage: String?) {
                    ThingToast.showToast(context, context.getString(R.string.operation_failed), Toast.LENGTH_SHORT)
                    L.e("AI_LOG", "executeScene onError: $errorCode $errorMessage")
                    ProgressUtils.hideLoadingDialog()
                }

                override fun onSuccess() {
                    ThingToast.showToast(context, context.getString(R.string.execute_success), Toast.LENGTH_SHORT)
                    L.i("AI_LOG", "executeScene success")
                    ProgressUtils.hideLoadingDialog()
                }
            })
        }, {
            ThingToast.showToast(context, it, Toast.LENGTH_SHORT)
            ProgressUtils.hideLoadingDialog()
        })
    }

    /**
     * Returns null and publishes nothing when dps is null. Missing meshId, localId or category
     * fields are passed as empty strings.
     */
    fun executeMeshGroupDevice(groupDevice: GroupBean, dps: String?): Unit? = dps?.let { fac ->
        val service = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().executeService()
        service.meshGroupPublishDps(
            groupDevice.meshId ?: "",
            groupDevice.localId ?: "",
            groupDevice.category ?: "",
            fac,
            object : IResultCallback {
                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.i("AI_LOG", "meshGroupPublishDps onError: code:$errorCode error:$errorMessage")
                }

                override fun onSuccess() {
                    L.i(
                        "AI_LOG",
                        "executeMeshGroupDevice success",
                    )
                }
            }
        )
    }

    /**
     * Mirrors executeMeshGroupDevice but uses the sig-mesh publish call. It also returns null
     * without publishing when dps is null.
     */
    fun executeSigMeshGroupDevice(groupDevice: GroupBean, dps: String?): Unit? = dps?.let { fac ->
        val service = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().executeService()
        service.sigMeshGroupPublishDps(
            groupDevice.meshId ?: "",
            groupDevice.localId ?: "",
            groupDevice.category ?: "",
            fac,
            object : IResultCallback {
                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.i("AI_LOG", "sigMeshGroupPublishDps onError: code:$errorCode error:$errorMessage")
                }

                override fun onSuccess() {
                    L.i(
                        "AI_LOG",
                        "executeSigMeshGroupDevice success",
                    )
                }
            })
    }

    /**
     * Publishes dps to the group id itself. For groups whose type is not 2 and that are not beacon
     * groups, it also publishes the same dps to every member in the group cache. For example, a
     * cached group of three devices gets one group publish plus three device publishes. A member
     * with a null devId is sent to "".
     */
    fun executeCommonGroupDevice(groupDevice: GroupBean, dps: String?) {
        val fac = dps ?: return
        val service = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance()
        service.executeService()
            .publishGroupDps(groupDevice.id, fac, null)
        if (groupDevice.groupType != 2 && !groupDevice.isBeaconGroup) {
            PluginManager.service(IThingGroupPlugin::class.java).groupCacheInstance.getDeviceBeanList(
                groupDevice.id
            )?.forEach {
                service.executeService()
                    .publishDps(it.devId ?: "", fac, object : IResultCallback {
                        override fun onError(errorCode: String?, errorMessage: String?) {
                            L.i(
                                "AI_LOG",
                                "executeCommonGroupDevice onError: code:$errorCode error:$errorMessage",
                            )
                        }

                        override fun onSuccess() {
                            L.i(
                                "AI_LOG",
                                "executeCommonGroupDevice onSuccess",
                            )
                        }
                    })
            }
        }
    }

    /**
     * Runs the "home_go_to_add_device" block only through checkAndRun on the top activity, so no
     * top activity means no action.
     */
    fun gotoAddDevice() {
        getTopActivity()?.let {
            checkAndRun(it) {
                serviceOf<AbsHomeCommonLogicService>()?.executeBlock(
                    "home_go_to_add_device"
                )
            }
        }
    }

    /**
     * Only the four device codes are checked against the home item map; every other code counts as
     * valid. A missing item is logged and yields false.
     */
    fun isActionDeviceValid(action: RecommendAction): Boolean {
        when (action.actionCode) {
            "viewDevice", "viewMonitor" -> {
                // Only the first param is consulted; an empty param list gives a null id, and that
                // makes the lookup fail.
                val realDeviceId = if (action.param.isNotEmpty()) {
                    action.param[0].deviceId
                } else {
                    null
                }
                val homeItemUIBean = findHomeItem(realDeviceId, isGroup = false)
                return (homeItemUIBean !== null).also { found ->
                    if (!found) {
                        L.e("AI_LOG", "Device not found: $realDeviceId")
                    }
                }
            }

            "operDeviceGroup", "operDevice" -> {
                val actionParam = if (action.param.isNotEmpty()) {
                    action.param[0]
                } else {
                    null
                }
                // A group id takes precedence over a device id. isGroup is true whenever
                // deviceGroupId is non-null, even if it is empty. For example, deviceGroupId "12"
                // is looked up as "group-12".
                val realDeviceId = actionParam?.deviceGroupId ?: actionParam?.deviceId
                val isGroup = actionParam?.deviceGroupId != null
                val homeItemUIBean = findHomeItem(realDeviceId, isGroup)
                return (homeItemUIBean !== null).also { found ->
                    if (!found) {
                        L.e("AI_LOG", "Device not found: $realDeviceId")
                    }
                }
            }

            else -> return true
        }
    }

    /**
     * Keys in the home item map are "dev-<id>" for devices and "group-<id>" for groups. The result
     * is null when the map is unavailable or the id is null.
     */
    fun findHomeItem(deviceInfoId: String?, isGroup: Boolean): HomeItemUIBean? {
        return getHomeItemMap()?.let { itemMap ->
            deviceInfoId?.run {
                if (isGroup) {
                    itemMap["group-$deviceInfoId"]
                } else {
                    itemMap["dev-$deviceInfoId"]
                }
            }
        }
    }

    /**
     * Returns the UI data container's map, or null when the device data service, its API or the
     * container is missing.
     */
    fun getHomeItemMap(): Map<String, HomeItemUIBean>? {
        (MicroContext.findServiceByName(AbsDeviceDataService::class.java.name) as AbsDeviceDataService?)?.getDeviceDataApi()
            ?.getUIDataContainer()?.also {
                return it.map
            } ?: return null
    }

    /**
     * Logs the whole batch as JSON, then sends every entry in a single batchExecuteDps call.
     */
    fun batchExecuteDeviceOnLocal(batchExecutionDpsList: List<BatchExecutionDps>) {
        val service = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance()
        L.i("AI_LOG", "batchExecuteDeviceOnLocal: " + JSON.toJSONString(batchExecutionDpsList))
        service.executeService().batchExecuteDps(batchExecutionDpsList, 2)
    }

    /**
     * Does nothing when there is no current home. When the info checker is unavailable,
     * needShowFamilyCongrats defaults to true, which selects "family_setting". It also selects
     * "family_setting" when isInfoComplete returns true; otherwise the page is "complete_family".
     * The current family id goes along as "family_id".
     */
    fun openFamilyPage() {
        val home = serviceOf<AbsFamilyService>()?.getCurrentHome() ?: return
        val needShowFamilyCongrats =
            serviceOf<AbsFamilyBusinessService>()?.getHomeInfoChecker(MicroContext.getApplication())?.isInfoComplete(home) ?: true
        val pageName = if (needShowFamilyCongrats) "family_setting" else "complete_family"
        getTopActivity()?.let {
            UrlRouter.execute(
                UrlRouter.makeBuilder(
                    it,
                    pageName,
                    bundleOf("family_id" to serviceOf<AbsRelationService>()?.getCurrentFamilyId())
                )
            )
        }
    }

    fun prepareActivity(activity: Activity) {
    }

    /**
     * The dialog is shown only when the top activity is a FragmentActivity, under the tag
     * "ai_auto_dialog".
     */
    fun showAutoRecommendDialog(action: RecommendAction, bizSource: Int?) {
        getTopActivity()?.let { activity ->
            if (activity is FragmentActivity) {
                val dialog = AIAutoRecommendDialog.newInstance(action, bizSource)
                dialog.show(
                    activity.supportFragmentManager,
                    "ai_auto_dialog"
                )
            }
        }
    }

    /**
     * Posts the event name as its own payload on the "run_auto_action_event" channel, so any
     * observer of that channel is notified.
     */
    fun sendAutoActionEvent() {
        ThingLiveBus.with("run_auto_action_event", String::class.java)
            .send("run_auto_action_event")
    }

    /**
     * The four command codes (operDeviceGroup, operDevice, operManyDevice and combination) only
     * open the confirmation dialog here. The view, scene, link and guide codes read
     * action.param[0], so their param list must not be empty or indexing throws. Codes not listed
     * do nothing.
     */
    fun handleRecommendAction(action: RecommendAction, bizSource: Int?) {
        when (action.actionCode) {
            "operDeviceGroup" -> {
                getTopActivity()?.let {
                    showAutoRecommendDialog(action, bizSource)
                }
            }

            "operDevice" -> {
                getTopActivity()?.let {
                    showAutoRecommendDialog(action, bizSource)
                }
            }

            "viewDevice" -> {
                goPanel(action.param[0].deviceId)
            }

            "viewGroup" -> {
                // A device id wins; the group panel is used only when the first param has no
                // device id. The group id must then parse as a Long.
                val deviceId = action.param[0].deviceId
                if (deviceId != null) {
                    goPanel(deviceId = deviceId)
                } else {
                    val deviceGroupId = action.param[0].deviceGroupId
                    goGroupPanel(deviceGroupId?.toLong())
                }
            }

            "viewMonitor" -> {
                goPanel(action.param[0].deviceId)
            }

            "sceneRun" -> {
                // Opens the scene detail page instead of executing the scene. A null rule id is
                // passed as "".
                val ruleId = action.param[0].ruleId
                openSceneDetail(ruleId ?: "")
            }

            "operManyDevice" -> {
                getTopActivity()?.let {
                    showAutoRecommendDialog(action, bizSource)
                }
            }

            "combination" -> {
                getTopActivity()?.let {
                    showAutoRecommendDialog(action, bizSource)
                }
            }

            "inspiration" -> {
                getTopActivity()?.let {
                    openInspirationChat(it, action, bizSource)
                }
            }

            "jumpLink" -> {
                action.param[0].link?.let {
                    if (getTopActivity() != null) {
                        UrlRouter.open(getTopActivity(), it)
                    }
                }
            }

            "guide" -> {
                // The guide type is recorded against bizSource before the guide is handled, and
                // only when both are non-null.
                val type = action.param[0].type
                if (bizSource != null && type != null) {
                    GuideTypeObserverManage.updateOperateBizSource(
                        bizSource,
                        type
                    )
                }
                handleGuideAction(action.param[0], action, bizSource)
            }

            "defaultChat" -> {
                getTopActivity()?.let {
                    openDefaultChat(it, action, bizSource)
                }
            }

        }
    }

    /**
     * A null param returns at once, and guide types other than the five listed are ignored.
     */
    fun handleGuideAction(param: ActionParam?, action: RecommendAction, bizSource: Int?) {
        val button = param ?: return

        when (button.type) {
            "HOME_INFO_COMPLETE" -> {
                openFamilyPage()
            }
            "CONVERSATION" -> {
                getTopActivity()?.let {
                    openDefaultChat(it, action, bizSource)
                }
            }

            "AI_HEADSET_ACTIVE" -> {
                button.link?.let {
                    if (getTopActivity() != null) {
                        UrlRouter.open(getTopActivity(), it)
                    }
                }
            }

            "DISTRIBUTION_NETWORK" -> {
                getTopActivity()?.let {
                    checkAndRun(it) {
                        serviceOf<AbsHomeCommonLogicService>()?.executeBlock(
                            "home_go_to_add_device"
                        )
                    }
                }
            }

            "HOME_DIY_CONFIG" -> {
                // The top activity is only checked for presence; the block itself does not receive
                // it.
                getTopActivity()?.let {
                    serviceOf<AbsHomeCommonLogicService>()?.executeBlock(
                        "home_go_to_add_diyhome_card"
                    )
                }
            }

        }
    }

    /**
     * Starts the chat screen with the action description as content and "send" set to "1". source
     * is "ai_home" only when bizSource is 0; a null or any other value gives "home_page".
     */
    fun openDefaultChat(
        context: Context,
        action: RecommendAction,
        bizSource: Int?
    ) {
        Intent(context, AIChatActivity::class.java).apply {
            putExtra("content", action.actionDesc)
            putExtra("send", "1")
            putExtra(
                "source",
                if (bizSource == 0) "ai_home" else "home_page"
            )
        }.run { context.startActivity(this) }
    }

    /**
     * Builds the same intent extras as openDefaultChat, so the two entry points differ only in
     * name.
     */
    fun openInspirationChat(context: Context, action: RecommendAction, bizSource: Int?) {
        Intent(context, AIChatActivity::class.java).apply {
            putExtra(
                "content",
                action.actionDesc
            )
            putExtra("send", "1")
            putExtra(
                "source",
                if (bizSource == 0) "ai_home" else "home_page"
            )
        }.run { context.startActivity(this) }
    }

    /** A quick action of the home entry opens its link, or asks the assistant its text. */
    fun handleShortcut(context: Context, item: AiRecommendShortcutItem) {
        val link = item.link
        if (!link.isNullOrEmpty()) {
            UrlRouter.open(context, link)
        } else {
            // The action carries only the shortcut name as its description. bizSource is null, so
            // the chat source becomes "home_page".
            openInspirationChat(context, RecommendAction(actionDesc = item.name), null)
        }
    }

    /**
     * Converts the value with the product's schema type when one is found and otherwise keeps the
     * raw string. For example, a "value" schema turns "30" into 30.
     */
    fun convertDpValueForProduct(productId: String, dpId: String, value: String): Any {
        val schemaType = getSchemaTypeForProduct(productId, dpId)
        return schemaType?.let { parseDpValue(it, value) } ?: value
    }

    /**
     * Returns "" when the product schema map is missing or empty, and null when no entry matches.
     * Only an entry whose id equals dpId and whose type is the OBJ type supplies its schemaType.
     * Both "" and null leave the value as a string in parseDpValue.
     */
    fun getSchemaTypeForProduct(productId: String, dpId: String): String? {
        val schemaMap = getProductSchemaMap(productId)
        val schemaBeans = schemaMap?.takeIf { it.isNotEmpty() }?.values ?: return ""
        return schemaBeans.firstOrNull { bean ->
            bean.id?.let { bid ->
                TextUtils.equals(bid, dpId) && bean.type == DataTypeEnum.OBJ.type
            } ?: false
        }
            ?.run {
                this.schemaType
            }
    }

    /**
     * Types the value from the device's own schema. An unknown device or dp yields "", so the
     * string is kept as is.
     */
    fun buildDpValue(dpId: String, deviceId: String, value: String): Any {
        val type = getDpSchemaType(deviceId, dpId)
        return parseDpValue(type, value)
    }

    /**
     * "bool" maps through toBoolean, so only "true" in any letter case becomes true and anything
     * else becomes false. "value" maps to an Int, with non-integers such as "2.5" or "abc"
     * becoming 0. Any other type leaves the string unchanged.
     */
    fun parseDpValue(type: String, value: String): Any = when (type) {
        "bool" -> {
            value.toBoolean()
        }

        "value" -> {
            value.toIntOrNull() ?: 0
        }

        else -> value
    }

    /**
     * Returns "" when the device is unknown, its schema map is null or empty, or no OBJ-type entry
     * has the given dp id.
     */
    fun getDpSchemaType(devId: String, dpId: String): String {
        val deviceBean = DeviceUtil.getDeviceBean(devId) ?: return ""
        val schemaBeans = deviceBean.schemaMap?.takeIf { it.isNotEmpty() }?.values ?: return ""
        return schemaBeans.firstOrNull { TextUtils.equals(it.id, dpId) && it.type == DataTypeEnum.OBJ.type }?.schemaType ?: ""
    }

    /**
     * Returns null when the device plugin or the product is missing, and otherwise the product's
     * schema map, which may itself be null.
     */
    fun getProductSchemaMap(productId: String): Map<String, SchemaBean>? {
        val devPlugin = PluginManager.service(IThingDevicePlugin::class.java)
        if (devPlugin != null) {
            val productBean = devPlugin.thingSmartDeviceInstance.getProductBean(productId) ?: return null
            return productBean.schemaInfo?.schemaMap
        }
        return null
    }

    /**
     * Fetches only when homeId is non-null, non-zero and equal to the current home. Every other
     * case calls back with null at once.
     */
    fun getRoomNameByScene(sceneId: String, homeId: Long?, callback: (String?) -> Unit) {
        val home = (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)?.getCurrentHomeId() ?: 0L
        if (homeId != null && homeId != 0L && home == homeId) {
            PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
                .fetchSceneDetail(
                    homeId,
                    sceneId,
                    null,
                    false,
                    object : com.calverex.smart.scene.api.IResultCallback<NormalScene> {
                        override fun onSuccess(scene: NormalScene?) {
                            // toString on a null name yields the text "null", so the scene part is
                            // never absent.
                            val sceneName = scene?.linkageRule?.name.toString()
                            val familyService = MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
                            val roomNames: List<RoomBean> = run {
                                val roomIds = scene?.roomIds ?: emptyList()
                                val allRooms = familyService?.getRoomList()
                                // A room matches when its id, as a string, appears in the scene's
                                // roomIds. Without a family service the list is empty.
                                allRooms?.filter { roomIds.contains(it.roomId.toString()) } ?: emptyList()
                            }
                            val roomName = roomNames.joinToString(" ") { it.name.toString() }
                            // For example, rooms "Kitchen" and "Hall" with scene "Night" give
                            // "Kitchen Hall|Night". With no matching rooms the result is just
                            // "Night".
                            val result = if (roomName.isNotEmpty()) "$roomName|$sceneName" else sceneName
                            callback(result)
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            L.e("AI_LOG", "runScene onError: $errorCode $errorMessage")
                            callback(null)
                        }
                    }
                )
            return
        }
        callback(null)
    }

    /**
     * Fetches the scene for the current home, with id 0 when there is no family service. callback
     * runs only for a non-null scene whose outOfWork is not 1. Every other outcome sends a text to
     * eCallback, which may be null.
     */
    fun getSceneDetail(
        sceneId: String,
        callback: (NormalScene) -> Unit,
        eCallback: ((String?) -> Unit)?
    ) {
        val service = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance()
        val home = (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)?.getCurrentHomeId() ?: 0L
        service.basicService().fetchSceneDetail(
            home,
            sceneId,
            null,
            false,
            object : com.calverex.smart.scene.api.IResultCallback<NormalScene> {
                override fun onSuccess(scene: NormalScene?) {
                    if (scene == null) {
                        eCallback?.invoke(resString(R.string.operation_failed))
                        return
                    }
                    val enable = scene.outOfWork != 1
                    if (!enable) {
                        eCallback?.invoke(resString(R.string.scene_invalid))
                        return
                    }
                    callback(scene)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("AI_LOG", "runScene onError: $errorCode $errorMessage")
                    // Permission and missing-rule codes map to the not-exist text, and "103" maps
                    // to the request-error text. Any other code uses the server message, falling
                    // back to the generic failure text.
                    val message = when (errorCode) {
                        "PERMISSION_DENIED", "RULE_NOT_EXIST" -> {
                            resString(R.string.scene_not_exist)
                        }

                        "103" -> {
                            resString(BaseR.string.request_error)
                        }

                        else -> {
                            errorMessage ?: resString(R.string.operation_failed)
                        }
                    }
                    eCallback?.invoke(message)
                }
            }
        )
    }

    /**
     * Does nothing without the scene home service or a top activity. The top activity must be a
     * FragmentActivity, or the cast throws ClassCastException.
     */
    fun openSceneDetail(ruleId: String) {
        val sceneService = MicroContext.findServiceByName(SceneHomeService::class.java.getName()) as SceneHomeService?
        if (sceneService != null) {
            val activity = getTopActivity()
            if (activity != null) {
                sceneService.goSceneDetail(activity as FragmentActivity, ruleId)
            }
        }
    }

    /**
     * Uses the ALARM style unless the caller passes another.
     */
    fun showToast(context: Context, content: String, toastStyle: ThingCommonToastStyleEnum = ThingCommonToastStyleEnum.ALARM) {
        ThingCommonToastManager.with(context)
            .setStyle(toastStyle)
            .setContent(content)
            .show()
    }

    /**
     * May return null when the stack holds no activity. Callers above check for that before
     * navigating.
     */
    fun getTopActivity(): Activity? {
        return ActivityStackUtil.getTopActivity()
    }
}
