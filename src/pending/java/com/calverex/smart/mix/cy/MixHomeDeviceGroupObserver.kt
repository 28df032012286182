/*
 * Turns device service callbacks about shared devices and groups into delayed view model updates,
 * posted to a main-thread Handler so that bursts of callbacks collapse into one call. Share
 * changes, device changes and group additions all feed one debounced refresh, while each removed
 * device or group id gets its own debounced removal message. Group dissolution has a second path:
 * when a caller has set dismissing and queued the id through queueGroupDismiss, the card is
 * deleted right away instead of waiting for the removal message.
 */
package com.calverex.smart.mix.cy

import android.os.Handler
import android.os.Looper
import androidx.collection.ArraySet
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.home.adv.logHomeMix
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * 监听分享设备、组的变化，通知 viewModel 刷新
 */
internal class MixHomeDeviceGroupObserver(private val viewModel: MixHomeAdvViewModel) :
    OnDeviceServiceListener {

    /**
     * Created on first use; the callback returns true so every message counts as handled, and
     * messages with any other what are ignored.
     */
    private val handler: Handler by lazy {
        Handler(
            Looper.getMainLooper()
        ) { msg ->
            when (msg.what) {
                MSG_WHAT_DEVICE_REMOVED -> {
                    // obj is the interned id string posted by scheduleDeviceRemoval, which also
                    // carries dissolved group ids as text.
                    viewModel.onDeviceOrGroupRemoved(msg.obj as String)
                }

                MSG_WHAT_SHARED_REFRESH -> {
                    viewModel.onShareOrGroupDeviceChanged()
                }
            }
            true
        }
    }

    /**
     * 队列，待删除组id
     */
    val pending: ArraySet<Long> by lazy {
        ArraySet()
    }

    /**
     * 正在解散业务
     */
    var dismissing: Boolean = false

    /**
     * 家庭被分享者删除
     */
    override fun onShareFamilyRemoved() {
    }

    override fun onShareDeviceChanged(deviceBeans: MutableList<DeviceBean>?) {
        logHomeMix("onShareDeviceChanged:${deviceBeans?.size}")
        scheduleShareRefresh()
    }

    override fun onShareGroupChanged(groupBeans: MutableList<GroupBean>?) {
        logHomeMix("onShareGroupChanged:${groupBeans?.size}")
        scheduleShareRefresh()
    }

    override fun onDeviceNameChanged(devId: String?, name: String?) {
    }

    override fun onDeviceRemoved(devId: String?) {
        devId ?: return
        scheduleDeviceRemoval(devId)
    }

    override fun onGroupAdd(groupId: Long) {
        logHomeMix("onGroupAdd:$groupId")
        // 添加组
        scheduleShareRefresh()
    }

    override fun onGroupDissolved(groupId: Long) {
        // dismissing is checked first, so queued ids are only consumed while a dismiss is in
        // progress; a dissolved group that was not queued falls through to the delayed removal.
        if (dismissing && pending.remove(groupId)) {
            logHomeMix("group($groupId) dismissed, try remove device card")
            viewModel.deleteGroupCardById(groupId)
        } else {
            scheduleDeviceRemoval(groupId.toString())
        }
    }

    override fun onGroupNameChanged(groupId: Long, groupName: String?) {
    }

    override fun onDevicesAdd(devicesIds: MutableList<String>?, homeChanged: Boolean) {
    }

    /**
     * 将组ID放入队列，组解散时据此删除组卡片
     */
    fun queueGroupDismiss(groupId: Long) {
        logHomeMix("try dismiss group:$groupId")
        pending += groupId
    }

    /**
     * 延迟刷新共享设备，避免刷新风暴
     */
    fun scheduleShareRefresh() {
        // Dropping the waiting message before posting restarts the delay: three changes 400 ms
        // apart give one refresh 1000 ms after the last.
        handler.removeMessages(MSG_WHAT_SHARED_REFRESH)
        handler.sendMessageDelayed(
            handler.obtainMessage(MSG_WHAT_SHARED_REFRESH),
            DELAY_OPS_MS
        )
    }

    /**
     * 延迟刷新设备卡片，避免刷新风暴
     */
    fun scheduleDeviceRemoval(deviceId: String) {
        // A newer call for the same id replaces one still waiting; other pending ids are kept.
        // Messages are matched by object identity, hence the interned id.
        val id = deviceId.intern()
        handler.removeMessages(MSG_WHAT_DEVICE_REMOVED, id)
        handler.sendMessageDelayed(
            handler.obtainMessage(MSG_WHAT_DEVICE_REMOVED, id),
            DELAY_OPS_MS
        )
    }


    companion object {
        const val MSG_WHAT_DEVICE_REMOVED: Int = 1

        const val MSG_WHAT_SHARED_REFRESH: Int = 2

        /**
         * Debounce window in milliseconds, shared by refresh and removal messages.
         */
        const val DELAY_OPS_MS =1000L
    }
}
