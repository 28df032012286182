/*
 * Handles the device list's UI events. It opens other screens through UrlRouter, forwards card
 * actions as named events to AbsHomeCommonLogicService, reports statistics and exposure clicks,
 * and toggles whether a room's devices are shown. Its data api, relation manager and room provider
 * are looked up lazily from services and may be null; actions that depend on a missing one are
 * skipped. The current activity comes from the shared ContextChain, which addActivity feeds, and
 * methods that open a screen return early when no activity is available. Adding a device or a
 * scene first goes through relationManager.checkRelation, and only the callback it is given does
 * the work.
 */
package com.calverex.smart.device.list

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.calverex.smart.activator.device.discover.ActivatorDiscoverManager
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.basic.wrapper.utils.RandomStringGenerator
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.ContextChain
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.bean.ClientDpUiBean
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.bean.ShortCutOpen
import com.calverex.smart.device.list.api.bean.SingleDp
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.bean.ui.HomeUIHideTip
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.data.IRoomDataHideTagProvider
import com.calverex.smart.device.list.api.data.IRoomDataProvider
import com.calverex.smart.device.list.api.ext.debugLog
import com.calverex.smart.device.list.api.ext.stringOf
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.device.list.manager.DeviceListRecommendViewExposureManager
import com.calverex.smart.device.list.manager.DeviceListViewExposureManager
import com.calverex.smart.device.list.util.StatUtil
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.scene.business.service.SceneRecommendService
import com.calverex.smart.scene.model.recommend.DeviceRecommendScene
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

import java.util.HashMap

class DeviceListController : IDeviceListController {
    /**
     * Resolved on first access and then cached by lazy, including a null result, so a service
     * missing at that moment stays null for this controller's lifetime.
     */
    val dataApi: IDeviceDataApi? by lazy {
        serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()
    }

    /**
     * When null, getHomeId gives 0, add-device support reports false, and add-device and add-scene
     * clicks do nothing.
     */
    val relationManager: IRelationManager? by lazy {
        serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.relationManager
    }

    /**
     * Only used by onShowOrHideDevTag, and only when it also implements IRoomDataHideTagProvider.
     */
    val roomProvider: IRoomDataProvider? by lazy {
        serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.mockRoomProvider
    }

    /**
     * 获取到Context的调用链
     */
    val contextChain: ContextChain by lazy {
        ContextChain.getInstance()
    }

    override fun getActivity(): FragmentActivity? {
        return contextChain.getActivity()
    }

    /**
     * Falls back to 0 without a relation manager; the value feeds the share bundle and the homeId
     * statistics parameter.
     */
    fun getHomeId(): Long {
        return relationManager?.let {
            it.getHomeId()
        } ?: 0L
    }

    private fun getString(id: Int): String {
        return stringOf(id)
    }

    override fun addActivity(activity: FragmentActivity) {
        contextChain.addActivity(activity)
    }

    /**
     * Without a tip or bean the route still opens, with roomId 0 and a null roomName; style is 0
     * for grid and 1 for any other layout.
     */
    fun goToDeviceManagement(isGridStyle: Boolean, data: HomeUIHideTip?) {
        debugLog("onHideAllDevGoDevManager ${isGridStyle},${data}")
        val activity = getActivity() ?: return
        val bundle = Bundle()
        bundle.putLong("roomId", data?.bean?.id ?: 0)
        bundle.putString("roomName", data?.bean?.name)
        bundle.putInt("style", if (isGridStyle) 0 else 1)

        val isAddDiyHome = false
        bundle.putBoolean("isAddDiyHome", isAddDiyHome)
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                activity as Activity,
                "device_management",
                bundle
            )
        )
    }

    override fun isSupportAddDevice(): Boolean {
        return isRelationSupportingAddDevice()
    }

    fun isRelationSupportingAddDevice(): Boolean {
        return relationManager?.let {
            it.isSupportAddDevice()
        } ?: false
    }

    override fun onAddDeviceClick() {
        onAddDeviceClick(false)
    }

    /**
     * The default-room path uses the selected room's id or, if none is selected, the id of a
     * freshly built RoomUIBean; otherwise -1 is passed, which onAddDeviceClick(roomId) treats as
     * no room.
     */
    override fun onAddDeviceClick(isAddToDefaultRoom: Boolean) {
        if (isAddToDefaultRoom) {
            serviceOf(AbsDeviceListService::class)!!.let { service ->
                onAddDeviceClick(service.getSelectedRoom()?.id ?: RoomUIBean().id)
            }
        } else {
            onAddDeviceClick(-1L)
        }
    }

    /**
     * Does nothing if there is no activity or relation manager; the work runs only inside the
     * checkRelation callback.
     */
    override fun onAddDeviceClick(roomId: Long) {
        getActivity()?.let { activity ->
            relationManager?.checkRelation(activity) {
                // Without a data api the device can still be added; only an explicit refusal shows the tip
                if (dataApi?.canAddDevice() == false) {
                    // The refusal tip has no title and no cancel text, and it cannot be dismissed
                    // by cancelling, so only the confirm button closes it.
                    showTipDialog(
                        title = "",
                        tip = getString(com.calverex.smart.device.list.R.string.add_device_unavailable_tip),
                        confirm = getString(com.calverex.smart.device.list.R.string.tip_confirm),
                        cancel = "",
                        cancelable = false
                    )
                } else {
                    StatUtil.trackEvent("4TJGW9Cbq4CEQfEsUNi1M")
                    // Any running discovery is stopped before the activation flow is started.
                    ActivatorDiscoverManager.stopDiscover()
                    // Only a positive id is passed on as roomId; for example -1 from
                    // onAddDeviceClick(false) starts activation without a bundle.
                    if (roomId > 0) {
                        ThingDeviceActivatorManager.startDeviceActiveWithBundle(
                            activity,
                            Bundle().apply {
                                putLong("roomId", roomId)
                            }
                        )
                    } else
                        ThingDeviceActivatorManager.startDeviceActive(activity)
                }
            }
        } ?: return
    }

    /**
     * Like adding a device, the scene route opens only after the relation check calls back.
     */
    override fun onAddSceneClick() {
        getActivity()?.let { activity ->
            relationManager?.checkRelation(activity) {
                UrlRouter.execute(
                    UrlRouter.makeBuilder(
                        activity,
                        "thing_add_scene"
                    )
                )
            }
        } ?: return
    }

    @Suppress("DEPRECATION", "UseRequireInsteadOfGet")
    fun showTipDialog(
        title: String, tip: String, confirm: String, cancel: String, cancelable: Boolean,
        onConfirm: () -> Unit = {}, onCancel: () -> Unit = {}
    ) {
        // Skips showing the dialog when the activity is destroyed or finishing; the default
        // callbacks do nothing.
        getActivity()?.let {
            if (it.isDestroyed || it.isFinishing) {
                return
            }
            FamilyDialogUtils.showConfirmAndCancelDialog(
                it, title, tip, confirm, cancel, cancelable,
                object : BooleanConfirmAndCancelListener {
                    // Both listener methods run the supplied lambda and then return true.
                    override fun onConfirm(data: Any?): Boolean {
                        onConfirm.invoke()
                        return true
                    }

                    override fun onCancel(data: Any?): Boolean {
                        onCancel.invoke()
                        return true
                    }
                }
            )
        } ?: return
    }

    override fun onDeviceSceneClick(bean: HomeItemUIBean) {
        // Nothing is opened or reported when the bean carries no sceneRecommendUIBean.
        val activity = getActivity() ?: return
        "onDeviceSceneClick: ${bean.sceneRecommendUIBean}"
        bean.sceneRecommendUIBean?.let { sceneBean ->
            val rtRandom = RandomStringGenerator.generate()
            serviceOf(SceneRecommendService::class)?.openRecommendScene(
                activity,
                null,
                DeviceRecommendScene.RecommendSceneData().apply {
                    recommendId = sceneBean.sceneId
                    name = sceneBean.name
                    libraryId = sceneBean.libraryId
                    recommendSource = sceneBean.recommendSource
                    jumpType = sceneBean.jumpType
                    jumpUrl = sceneBean.jumpUrl
                },
                rtRandom,
                null
            )
            // The click reports still run when SceneRecommendService is unavailable.
            DeviceListViewExposureManager.getInstance().reportSceneClick(bean)
            val manager = DeviceListRecommendViewExposureManager.getInstance()
            manager.reportClick(bean, rtRandom)
        }
    }

    /**
     * Only forwards the bean as an event; the logic service decides what to show.
     */
    override fun onDeviceShortcutsBottomDialog(bean: HomeItemUIBean) {
        serviceOf(AbsHomeCommonLogicService::class)?.sendEvent(
            "device_card_show_dp_controller",
            bean
        )
    }

    override fun onDeviceShortcutsClick(bean: HomeItemUIBean, data: ClientDpUiBean) {
        serviceOf(AbsHomeCommonLogicService::class)?.sendEvent(
            "device_card_dp_click",
            SingleDp(data, bean)
        )
    }

    /**
     * Delegates to goToDeviceManagement, which accepts a null tip.
     */
    override fun onHideAllDevGoDevManager(isGridStyle: Boolean, tip: HomeUIHideTip?) {
        goToDeviceManagement(isGridStyle, tip)
    }

    /**
     * Reports the exposure click and two statistics events, then sends home_device_click carrying
     * only the item id; opening the device is left to whoever handles that event.
     */
    override fun onItemClick(uiBean: HomeItemUIBean) {
        DeviceListViewExposureManager.getInstance().reportClick(uiBean.id, "open_rnpage", "")
        // The parameters are empty for ids that are not device ids; see buildStatParams.
        val statParams = buildStatParams(uiBean)
        StatUtil.trackEventWithParams("thing_sxxq7bs57gesyk7d5r9npvoga8jfs6if", statParams)
        StatUtil.trackEvent("4f3nbUVR1c9H3ofCcpRen")
        serviceOf(AbsHomeCommonLogicService::class)?.let { logicService ->
            logicService.sendEvent(
                "home_device_click",
                Bundle().apply {
                    putString("id", uiBean.id)
                }
            )
        }
    }

    override fun onItemLongPressed(uiBean: HomeItemUIBean) {
        serviceOf(AbsHomeCommonLogicService::class)?.let { logicService ->
            logicService.sendEvent(
                "device_card_long_press",
                Bundle().apply {
                    putString("id", uiBean.id)
                }
            )
        }
    }

    /**
     * The share route receives type 1000 and the current home id, which is 0 without a relation
     * manager.
     */
    override fun onShareDevManagerClick() {
        getActivity()?.let { activity ->
            val bundle = Bundle()
            bundle.putInt("receive share type", 1000)
            bundle.putLong("homeId", getHomeId())
            UrlRouter.execute(
                UrlRouter.makeBuilder(
                    activity,
                    "friend"
                ).putExtras(bundle)
            )
        } ?: return
    }

    /**
     * A null tip or a provider without hide-tag support leaves everything unchanged.
     */
    override fun onShowOrHideDevTag(tip: HomeUIHideTip?) {
        debugLog("onShowOrHideDevTag $tip ")
        if (tip != null) {
            // The new state is the inverse of the tip's; for example isOpen true gives false.
            val newShowStatus = !tip.isOpen
            if (roomProvider is IRoomDataHideTagProvider) {
                (roomProvider as IRoomDataHideTagProvider?)?.let {
                    // The new state is saved through the provider, then the matching cached room
                    // in the UI container is patched before the list refresh, so the rebuilt list
                    // reads the new value.
                    it.setRoomDevOpen(tip.bean.id, newShowStatus)
                    dataApi?.getUIDataContainer()?.getRoomList()
                        ?.find { room -> room.id == tip.bean.id }?.devOpen = newShowStatus
                    serviceOf(AbsDeviceListService::class)?.refreshDeviceList()
                }
            }
        }
    }

    /**
     * Reports the exposure click and a statistics event before toggling the shortcuts.
     */
    override fun onShowUsefulTools(bean: HomeItemUIBean) {
        StatUtil.trackEvent("6dfa046915ea3795c8b7c349e0ed380d")
        DeviceListViewExposureManager.getInstance().reportClick(bean.id, "showQuickDp", "")
        // Inverts isShowAllSubItems through an update keyed by ShortCutOpen; for example a
        // collapsed item (false) is updated with true.
        dataApi?.updateItem(ShortCutOpen::class.java, bean, !bean.isShowAllSubItems)
    }

    /**
     * The three switch handlers differ only in the event name sent with the bean.
     */
    override fun onSwitchClick(uiBean: HomeItemUIBean) {
        serviceOf(AbsHomeCommonLogicService::class)?.sendEvent("device_card_switch_click", uiBean)
    }

    override fun onSwitchClose(uiBean: HomeItemUIBean) {
        serviceOf(AbsHomeCommonLogicService::class)?.sendEvent("device_card_switch_off_click", uiBean)
    }

    override fun onSwitchOpen(uiBean: HomeItemUIBean) {
        serviceOf(AbsHomeCommonLogicService::class)?.sendEvent("device_card_switch_on_click", uiBean)
    }

    /**
     * 打点公共参数
     * @param uiBean HomeItemUIBean
     * @return Map<String, String>
     */
    fun buildStatParams(uiBean: HomeItemUIBean): Map<String, String> {
        // A non-device id gives an empty map; a device id always adds thingId, and the other keys
        // are added only when the device bean is found.
        val map = HashMap<String, String>()
        try {
            val id = uiBean.id
            if (ConfigUtil.isDeviceId(id)) {
                val thingId = ConfigUtil.getDevId(id)
                map["thingId"] = thingId
                val deviceBean = dataApi?.getDeviceBean(thingId)
                deviceBean?.let { bean ->
                    val ownerId = bean.ownerId
                    map["ownerId"] = ownerId
                    map["homeId"] = getHomeId().toString()
                    // source and position are always sent as empty strings.
                    map["source"] = ""
                    map["position"] = ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }

    companion object
}
