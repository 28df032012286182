/*
 * Bridges device activation callbacks and control panel events into opening a device panel. The
 * activation listener is registered in onCreate and removed in onDestroy, where pending delayed
 * messages are also dropped. Both the delayed onOpenPanel message and the
 * DevControlPanelEventModel event go through receiveControlEvent. It asks the common logic service
 * to execute the "DevControlPanelEventModel" block, the name this block gives its base class, and
 * run opens the panel for the "_gwId_" in the bundle.
 */
package com.calverex.smart.homepage.common.block.common

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager
import com.calverex.smart.activator.plug.mesosphere.api.IThingDeviceActiveListener
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.block.BaseEventBusLogicBlock
import com.calverex.smart.panel.custom.service.api.AbsCustomPanelService
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.stencil.event.type.DevControlPanelEventModel

class HomeActivatorBlock(private val activity: FragmentActivity) :
    BaseEventBusLogicBlock(activity, "DevControlPanelEventModel") {

    private val selfHashCode: Int by lazy {
        hashCode()
    }

    /**
     * Resolved once, on first use. If the custom panel service is present at that moment, its
     * first-click handling is inserted into the caller service before any panel is opened.
     */
    private val panelCallerService: AbsPanelCallerService? by lazy {
        val service = serviceOf<AbsPanelCallerService>()
        if (service != null) {
            serviceOf<AbsCustomPanelService>()?.run {
                service.insertFirstClickDeal(true, getFirstClickDeal())
            }
        }
        service
    }

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper(),
            Handler.Callback { msg ->
                val gwId = msg.obj
                // Messages whose obj is not a String, including a null gwId, are consumed without
                // effect.
                if (gwId is String) {
                    receiveControlEvent(gwId, null)
                }
                return@Callback true
            })
    }

    private val activatorListener: IThingDeviceActiveListener by lazy {
        object : IThingDeviceActiveListener {
            override fun onRoomDataUpdate() {//家庭信息更改 如:新增房间
                homeBlockLog("HomeActivatorBlock", "onRoomDataUpdate")
                // A room change passes an empty list flagged true, while onDevicesAdd below
                // forwards the real ids flagged false.
                serviceOf<AbsDeviceService>()?.onDevicesAdd(ArrayList(), true)
            }

            /**
             * Posts with what 0, the code onDestroy removes, so a panel open still waiting out its
             * 400 ms is cancelled when the owner is destroyed.
             */
            override fun onOpenPanel(gwId: String?) {
                //延时后处理控制面板事件
                handler.sendMessageDelayed(handler.obtainMessage(0, gwId), 400)
            }

            override fun onDevicesAdd(devIdList: MutableList<String>?) {
                homeBlockLog("HomeActivatorBlock", "onDevicesAdd:$selfHashCode")
                serviceOf<AbsDeviceService>()?.onDevicesAdd(devIdList, false)
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        ThingDeviceActivatorManager.addActiveListener(activatorListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        handler.removeMessages(0)
        ThingDeviceActivatorManager.removeActiveListener(activatorListener)
    }

    //收到控制面板事件
    fun onEventMainThread(eventModel: DevControlPanelEventModel) {
        receiveControlEvent(eventModel.gwId, eventModel.bundle)
    }

    override fun run(params: Bundle?) {
        homeBlockLog("HomeActivatorBlock", "open panel")
        panelCallerService?.goPanelWithCheckAndTip(
            activity,
            params?.getString("_gwId_"),
            params
        )
    }

    private fun receiveControlEvent(gwId: String?, extras: Bundle?) {
        homeBlockLog("HomeActivatorBlock", "receive control event => $gwId")
        serviceOf<AbsHomeCommonLogicService>()?.run {
            val bundle = Bundle().also {
                it.putString("_gwId_", gwId)
            }
            extras?.run {
                // Extras are copied after "_gwId_", so an extras entry with that key replaces the
                // given gwId.
                bundle.putAll(this)
            }

            executeBlock("DevControlPanelEventModel", bundle)
        }
    }
}
