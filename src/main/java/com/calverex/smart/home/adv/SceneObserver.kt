/*
 * Turns scene messages arriving over MQTT and scene sort notifications into calls to the caller's
 * callbacks, for as long as a lifecycle owner is alive. onCreate registers both the message
 * listener and this object as sort listener, and onDestroy removes both, so delivery follows the
 * owner's lifecycle. Each message is read for a type and a rule id. Update and delete go to
 * changeCallback, add goes to the optional addCallback, and sort events pass the room id to
 * sortChangeCallback.
 */
package com.calverex.smart.home.adv

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.interior.device.IDeviceMqttProtocolListener
import com.calverex.smart.interior.device.confusebean.MQ_401_SmartEnableUpdate
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService
import com.calverex.smart.light.scene.plug.api.listener.ILightSceneSortListener
import com.calverex.smart.scene.lib.util.DeviceUtil

class SceneObserver(
    private val changeCallback: (String) -> Unit,
    private val addCallback: ((String) -> Unit)? = null,
    private val sortChangeCallback: ((Long) -> Unit)? = null
) : SimpleLifecycleWrapper(), ILightSceneSortListener {

    /**
     * Built once and then reused, so onDestroy unregisters the same listener instance that
     * onCreate registered.
     */
    private val listener by lazy {
        IDeviceMqttProtocolListener<MQ_401_SmartEnableUpdate> { message: MQ_401_SmartEnableUpdate? ->
            message?.data?.let { data: JSONObject ->
                val type = data.getString("type")
                val ruleId = data.getString("ruleId")
                // A message that lacks either field is dropped. A type outside the three below
                // matches no branch and also triggers no callback. For example, type "add-simple"
                // with ruleId "r1" calls addCallback("r1").
                if (ruleId == null || type == null) return@IDeviceMqttProtocolListener
                when (type) {
                    "update-simple" -> {
                        onUpdateScene(ruleId)
                    }
                    "delete-simple" -> {
                        onDeleteScene(ruleId)
                    }
                    "add-simple" -> {
                        onAddScene(ruleId)
                    }
                }
            }
         }
    }

    private fun onAddScene(ruleId: String) {
        logHome("onAddScene$ruleId")
        addCallback?.invoke(ruleId)
    }

    /**
     * Delete and update both use changeCallback, so the callback gets only the rule id and cannot
     * tell which change happened.
     */
    private fun onDeleteScene(ruleId: String) {
        logHome("onDeleteScene$ruleId")
        changeCallback(ruleId)
    }

    private fun onUpdateScene(ruleId: String) {
        logHome("onUpdateScene$ruleId")
        changeCallback(ruleId)
    }

    override fun onCreate(owner: LifecycleOwner) {
        DeviceUtil.registerDeviceMqttListener(MQ_401_SmartEnableUpdate::class.java, listener)
        // If the service lookup gives null, no sort listener is registered and sortChangeCallback
        // is never called.
        serviceOf(AbsLightScenePlugService::class)?.registerSortListener(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        DeviceUtil.unRegisterDeviceMqttListener(MQ_401_SmartEnableUpdate::class.java, listener)
        serviceOf(AbsLightScenePlugService::class)?.unregisterSortListener(this)
    }

    override fun onSort(roomId: Long) {
        sortChangeCallback?.invoke(roomId)
    }
}
