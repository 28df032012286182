// Stand-in for the maker's call module entry: its call model service keeps the pages that follow
// each call (by session) and tells them of the call's state changes.
package com.calverex.smart.call.module.api

import com.calverex.smart.call.module.api.bean.ThingCall
import com.calverex.smart.call.module.api.bean.ThingTargetState
import com.calverex.smart.call.module.api.ui.ICallInterface
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ThingCallSDK {
    private val service = CallModelService()

    @JvmStatic
    fun getCallModelService(): CallModelService? = service

    class CallModelService {
        private val interfaces = ConcurrentHashMap<String, CopyOnWriteArrayList<ICallInterface>>()
        private val launched = ConcurrentHashMap<String, ICallInterface>()

        fun launchUISuccess(call: ThingCall, callInterface: ICallInterface) {
            launched[call.sessionId] = callInterface
        }

        fun addCallInterface(call: ThingCall, callInterface: ICallInterface) {
            interfaces.getOrPut(call.sessionId) { CopyOnWriteArrayList() }.addIfAbsent(callInterface)
        }

        fun removeCallInterface(call: ThingCall, callInterface: ICallInterface) {
            interfaces[call.sessionId]?.remove(callInterface)
            launched.remove(call.sessionId, callInterface)
        }

        fun isLaunched(call: ThingCall): Boolean = launched.containsKey(call.sessionId)

        /** The other side changed the call's state: every page following it hears. */
        fun updateCallState(call: ThingCall, state: ThingTargetState) {
            call.targetState = state
            launched[call.sessionId]?.onCallStateChanged(call)
            interfaces[call.sessionId]?.forEach { it.onCallStateChanged(call) }
        }

        /** The call rang out unanswered. */
        fun timeout(call: ThingCall) {
            interfaces[call.sessionId]?.forEach { it.timeout() }
        }
    }
}
