/*
 * Watches the home SDK for changes to the current home and its rooms, and asks the base observer
 * to check for a refresh only after a complete change. Each callback becomes a Boolean in a
 * callbackFlow: only onHomeInfoChanged and onRoomAdd send true. Home events are collected from
 * register() for as long as the scope lives. Room events are collected only between start() and
 * stop() through startJob. Both paths debounce for 1 s and then wait 1.2 s before calling
 * checkNotifyRefreshAction.
 */
package com.calverex.smart.ai.aiassistant.homecard.observer

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener
import com.calverex.smart.home.sdk.api.IThingHomeRoomInfoChangeListener
import com.calverex.smart.interior.api.IThingHomePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * 针对当前家庭更改触发的数据变化是否完整，特殊观察，如果没走进回调，表示数据不完整不处理
 */
internal class HomeInfoCompleteObserver(scope: CoroutineScope, bizSource: Int?) :
    AbsGuiTypeObserver("HOME_INFO_COMPLETE", scope, bizSource) {

    /**
     * Resolved on first use, which is when one of the flows starts collecting.
     */
    private val homePlugin by lazy { PluginManager.service<IThingHomePlugin>(IThingHomePlugin::class.java) }
    /**
     * Non-null while the room collection runs; lets start() be called repeatedly without launching
     * a second collection.
     */
    private var startJob: Job? = null

    override fun register() {
        scope.launch {
            // Debounce passes only the last value after 1 s of quiet. Example: if
            // onHomeInfoChanged sends true and onServerConnectSuccess sends false 300 ms later,
            // only false arrives and no refresh is checked.
            homeChangeCallbackFlow().debounce(1000).collect() { isHomeInfoUpdate ->
                L.i(
                    "AI_LOG_REFRESH_AbsGuiTypeObserver",
                    "HomeChangeCallbackFlow onCollect, $isHomeInfoUpdate"
                )
                // 家庭信息完整更新之后才更新
                if (isHomeInfoUpdate) {
                    // 延迟1.2秒后再检查
                    delay(1200)
                    checkNotifyRefreshAction()
                }
            }
        }
    }

    override fun start() {
        super.start()
        // Keeps a single room listener registered however often start() is called.
        if(startJob == null){
            startJob = scope.launch {
                roomChangeCallbackFlow().debounce(1000)
                    .collect { isRoomInfoUpdate ->
                        L.i(
                            "AI_LOG_REFRESH_AbsGuiTypeObserver",
                            "RoomChangeCallbackFlow onCollect, $isRoomInfoUpdate"
                        )
                        // 房间信息完整更新之后才更新
                        if (isRoomInfoUpdate) {
                            // 延迟1.2秒后再检查
                            delay(1200)
                            checkNotifyRefreshAction()
                        }
                    }
            }
        }
    }

    override fun stop() {
        super.stop()
        // Cancelling ends the collection, which closes the callbackFlow and runs its awaitClose
        // block, so the room listener is unregistered.
        startJob?.cancel()
        startJob = null
    }
    /**
     * Does nothing: the home collection started in register() runs until the scope itself is
     * cancelled.
     */
    override fun release() {
    }

    private fun homeChangeCallbackFlow(): Flow<Boolean> = callbackFlow {
        val listener = object : IThingHomeChangeListener {
            override fun onHomeAdded(homeId: Long) {
                // False values are not acted on, but they still restart the debounce window.
                trySend(false)
            }

            override fun onHomeInfoChanged(homeId: Long) {
                L.i("AI_LOG_REFRESH_AbsGuiTypeObserver", "onHomeInfoChanged: homeId=${homeId}")
                trySend(true)
            }

            override fun onHomeInvite(homeId: Long, homeName: String?) {
                trySend(false)
            }

            override fun onHomeRemoved(homeId: Long) {
                trySend(false)
            }

            override fun onServerConnectSuccess() {
                trySend(false)

            }

            override fun onSharedDeviceList(sharedDeviceList: MutableList<DeviceBean>?) {
                trySend(false)

            }

            override fun onSharedGroupList(sharedGroupList: MutableList<GroupBean>?) {
                trySend(false)
            }
        }
        // Registration happens when collection begins, and awaitClose keeps the producer open
        // until the collector is cancelled.
        homePlugin.homeManagerInstance.registerThingHomeChangeListener(listener)

        awaitClose {
            homePlugin.homeManagerInstance.unRegisterThingHomeChangeListener(listener)
        }
    }

    private fun roomChangeCallbackFlow(): Flow<Boolean> = callbackFlow {
        // The home id is read once per collection and falls back to 0L when the service or the id
        // is null. A later home switch takes effect only after stop() and start().
        val gid = serviceOf(AbsRelationService::class)?.getCurrentHomeId() ?: 0L
        val listener = object : IThingHomeRoomInfoChangeListener {
            override fun onDeviceRoomInfoUpdate(devId: String?) {
                trySend(false)
            }

            override fun onGroupRoomInfoUpdate(groupId: Long?) {
                trySend(false)
            }

            override fun onRoomAdd(homeId: String?, roomId: Long?) {
                L.i(
                    "AI_LOG_REFRESH_AbsGuiTypeObserver",
                    "onRoomAdd: homeId=${homeId}, roomId=$roomId"
                )
                trySend(true)
            }

            override fun onRoomDelete(homeId: String?, roomId: Long?) {
                trySend(false)
            }
        }
        homePlugin.newHomeInstance(gid).registerHomeDeviceRoomInfoListener(listener)

        awaitClose {
            // Unregisters through an instance made with the same gid captured above.
            homePlugin.newHomeInstance(gid).unRegisterHomeDeviceRoomInfoListener(listener)
        }
    }
}
