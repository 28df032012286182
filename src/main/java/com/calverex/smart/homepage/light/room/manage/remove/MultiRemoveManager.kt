/*
 * Removes a list of devices and groups one at a time through the device remove service. Each
 * removal starts only from the previous one's result callback. A shared failed list collects every
 * entry whose result is not a success. At the end the callback gets that list, then the success
 * and failure counts.
 */
package com.calverex.smart.homepage.light.room.manage.remove

import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.device.remove.api.AbsDeviceRemoveService
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback
import com.calverex.smart.device.remove.manager.RemoveResult

/**
 * Removes devices and groups one after another through the device remove service; when the last
 * one ends, the callback hears the entries that could not be removed.
 */
class MultiRemoveManager private constructor() {

    fun removeDevices(list: List<DeviceRemovedBean>, callback: IDeviceRemovedResultCallback) {
        // Works on a copy of the list, so changes the caller makes later do not shift the indexes.
        removeFrom(ArrayList(list), 0, ArrayList(), callback)
    }

    private fun removeFrom(
        list: List<DeviceRemovedBean>, index: Int, failed: ArrayList<DeviceRemovedBean>,
        callback: IDeviceRemovedResultCallback
    ) {
        val service = serviceOf(AbsDeviceRemoveService::class)
        if (index >= list.size || service == null) {
            // Adds nothing once the list is done. If the service is missing, each entry from index
            // on counts as failed, so five entries with the service gone at index 2 give three
            // failures.
            failed.addAll(list.subList(minOf(index, list.size), list.size))
            callback.onRemoveFailed(failed)
            // Five entries with three failed give counts of 2 and 3.
            callback.onRemoveCompleted(list.size - failed.size, failed.size)
            return
        }
        val bean = list[index]
        // The next step runs only from this result, which keeps the removals sequential.
        val next = RemoveHandlerMessageCallback { msg ->
            if (msg.what != RemoveResult.REMOVE_SUCCESS) failed.add(bean)
            removeFrom(list, index + 1, failed, callback)
        }
        if (bean.isGroup) {
            service.removeGroup(MicroContext.getApplication(), ConfigUtil.getGroupId(bean.devOrGroupId), next)
        } else {
            service.removeDevice(MicroContext.getApplication(), ConfigUtil.getDevId(bean.devOrGroupId), null, next)
        }
    }

    companion object {
        private val INSTANCE = MultiRemoveManager()

        @JvmStatic
        fun getInstance(): MultiRemoveManager = INSTANCE
    }
}
