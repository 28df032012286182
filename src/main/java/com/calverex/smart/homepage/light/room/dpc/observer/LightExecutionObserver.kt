/*
 * Relays two kinds of events to lambdas supplied by the caller: MQTT messages that report added,
 * updated or deleted simple rules, and scene sort notifications from the light scene plug service.
 * Everything is tied to a lifecycle. onCreate registers the MQTT listener and this object as a
 * sort listener, and onDestroy removes the same two registrations. A rule message reaches a
 * callback only when it carries both a type and a ruleId.
 */
package com.calverex.smart.homepage.light.room.dpc.observer

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.interior.device.IDeviceMqttProtocolListener
import com.calverex.smart.interior.device.confusebean.MQ_401_SmartEnableUpdate
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService
import com.calverex.smart.light.scene.plug.api.listener.ILightSceneSortListener
import com.calverex.smart.scene.lib.util.DeviceUtil

/**
 * Forwards scene add/update/delete MQTT messages and scene sort events to the callbacks.
 */
internal class LightExecutionObserver(
        private val changeCallback: (id: String)->Unit,
        private val addCallback:((id: String)->Unit)? = null,
        private val sortChangeCallback:((roomId: Long)->Unit)? = null,
): SimpleLifecycleWrapper() , ILightSceneSortListener{

    /**
     * The listener is built lazily and then kept, so onDestroy unregisters the same instance that
     * onCreate registered.
     */
    private val listener by lazy {
        IDeviceMqttProtocolListener<MQ_401_SmartEnableUpdate> {
            it?.data?.apply {
                val type = getString("type")
                val ruleId = getString("ruleId")
                // A message without either field is dropped, and an unknown type goes to the else
                // branch and does nothing; for example, type "update-simple" with ruleId "r1"
                // calls changeCallback("r1").
                if (ruleId != null && type != null) {
                    when(type) {
                        "add-simple" -> onAddScene(ruleId)
                        "update-simple" -> onUpdateScene(ruleId)
                        "delete-simple" -> onDeleteScene(ruleId)
                        else -> null
                    }
                }
            }
        }
    }

    private fun onAddScene(ruleId: String) {
        // addCallback is optional; when it is null, add messages are ignored.
        addCallback?.invoke(ruleId)
    }

    private fun onDeleteScene(ruleId: String) {
        // Delete and update messages both go to changeCallback, so the receiver cannot tell them
        // apart.
        changeCallback.invoke(ruleId)
    }

    private fun onUpdateScene(ruleId: String) {
        changeCallback.invoke(ruleId)
    }

    override fun onCreate(owner: LifecycleOwner) {
        DeviceUtil.registerDeviceMqttListener(MQ_401_SmartEnableUpdate::class.java, listener)
        // When serviceOf yields null, no sort listener is registered and onSort is never called.
        serviceOf(AbsLightScenePlugService::class)?.registerSortListener(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        DeviceUtil.unRegisterDeviceMqttListener(MQ_401_SmartEnableUpdate::class.java, listener)
        serviceOf(AbsLightScenePlugService::class)?.unregisterSortListener(this)
    }

    override fun onSort(roomId: Long) {
        // The room id is passed on only when a sortChangeCallback was given.
        sortChangeCallback?.invoke(roomId)
    }
}
