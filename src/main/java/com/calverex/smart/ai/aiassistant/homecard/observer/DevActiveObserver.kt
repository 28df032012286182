/*
 * Watches device-service changes and, after a device is added, asks the base class to send a
 * refresh for its guide type. The cold callbackFlow registers a listener while it is collected and
 * unregisters it on close. register launches that collection in the supplied scope, debounces it
 * and waits before checking.
 */
package com.calverex.smart.ai.aiassistant.homecard.observer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

internal class DevActiveObserver(
    guideType: String,
    scope: CoroutineScope,
    bizSource: Int?,
) :
    AbsGuiTypeObserver(guideType, scope, bizSource) {

    /**
     * Lazy, so the service is looked up only when the flow is first collected. If the service is
     * null, no listener is registered and the flow stays silent until it is cancelled.
     */
    private val deviceServiceLazy = lazy {
        serviceOf<AbsDeviceService>()
    }

    override fun register() {
        scope.launch {
            // Debounce keeps only the last event of a burst with gaps under one second. An
            // addition followed quickly by another change, which sends false, is therefore
            // dropped.
            callbackFlow.debounce(1000L).collect {
                // Only device additions emit true and lead to a delayed refresh check
                if (it) {
                    // Headset activation waits 9 s and other types wait 1.2 s, on top of the
                    // debounce. checkNotifyRefreshAction still requires a started observer and a
                    // matching operating biz source.
                    if (guideType == "AI_HEADSET_ACTIVE") {
                        delay(9000)
                    } else {
                        delay(1200)
                    }
                    checkNotifyRefreshAction()
                }
            }
        }
    }

    /**
     * The listener is removed only when the scope running the collection is cancelled, not here.
     */
    override fun release() {

    }

    private val callbackFlow:Flow<Boolean> = callbackFlow {
        val listener = object : OnDeviceServiceListener {

            override fun onGroupAdd(groupId: Long) {
                trySend(false)
            }

            override fun onGroupNameChanged(groupId: Long, newName: String?) {
                trySend(false)
            }

            override fun onDeviceNameChanged(devId: String?, newName: String?) {
                trySend(false)
            }

            override fun onGroupDissolved(groupId: Long) {
                trySend(false)
            }

            override fun onDeviceRemoved(devId: String?) {
                trySend(false)
            }

            override fun onDevicesAdd(devicesIds: MutableList<String>?, roomRelationChanged: Boolean) {
                L.i(
                    "AI_LOG_REFRESH_AbsGuiTypeObserver",
                    "onDevicesAdd: devicesIds=$devicesIds, roomRelationChanged=$roomRelationChanged"
                )
                trySend(true)
            }

            override fun onShareDeviceChanged(deviceBeans: MutableList<DeviceBean>?) {
                trySend(false)
            }

            override fun onShareFamilyRemoved() {
                trySend(false)
            }

            override fun onShareGroupChanged(groupBeans: MutableList<GroupBean>?) {
                trySend(false)
            }

        }
        deviceService?.registerServiceListener(listener)
        awaitClose {
            deviceService?.unregisterServiceListener(listener)
        }
    }

    private val deviceService: AbsDeviceService? get() = deviceServiceLazy.value


}
