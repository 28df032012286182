/*
 * Assembles the device list's configuration from this module's parts: a relation manager bound to
 * the current home, a removal API, the controller, the room provider, the delegates and the dp
 * controller. The builder is created on the first getListConfig call, and the same instance is
 * returned every time after, so changes a caller makes to it persist. The relation manager reads
 * the current home id from the relation service on every call and checks it against
 * ThingHomeDataManager without caching.
 */
package com.calverex.smart.device.list.initializer

import android.content.Context
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.DeviceListController
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.data.IDeviceRemoveApi
import com.calverex.smart.device.list.api.service.AbsDeviceInitializeService
import com.calverex.smart.device.list.api.ext.log
import com.calverex.smart.device.list.dp.DpControllerProvider
import com.calverex.smart.device.list.impl.DelegateProviderImpl
import com.calverex.smart.device.remove.api.AbsDeviceRemoveService
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback
import com.calverex.smart.device.remove.manager.RemoveResult
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * 设备列表初始化服务，提供设备列表的配置
 */
@ThingService
class DeviceInitializeService : AbsDeviceInitializeService() {

    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first calls still build only one
     * Builder.
     */
    private val builder by lazy {
        DeviceListConfig.Builder()
            .setDeviceRemoveApi(DeviceRemoveApi())
            .setRelationManager(HomeRelationManager())
            .setDeviceListController(DeviceListController())
            .setMockRoomProvider(RoomDataProvider())
            .setDelegateProvider(DelegateProviderImpl())
            .setDpController(DpControllerProvider())
    }

    override fun getListConfig(): DeviceListConfig.Builder = builder

    override fun onListCreated() {
        log("DeviceInitializeService => onListCreated")
    }

    /**
     * 当前家庭即设备列表的关系；家庭在数据中存在时才可操作
     */
    private class HomeRelationManager : IRelationManager {
        /**
         * This is 0 when the relation service is missing or reports no home id.
         */
        override fun getRelationId(): Long = serviceOf(AbsRelationService::class)?.currentHomeId ?: 0L

        override fun getHomeId(): Long = getRelationId()

        /**
         * Because isRelationRestricted always returns false here, adding is allowed exactly when
         * the home exists in local data.
         */
        override fun isSupportAddDevice(): Boolean = isRelationAvailable() && !isRelationRestricted()

        override fun isRelationAvailable(): Boolean = ThingHomeDataManager.getInstance().getHomeBean(getRelationId()) != null

        override fun isRelationRestricted(): Boolean = false

        /**
         * False both when the home bean is missing and when it is not marked admin.
         */
        override fun isAdmin(): Boolean = ThingHomeDataManager.getInstance().getHomeBean(getRelationId())?.isAdmin == true

        override fun isProcessing(): Boolean = false

        override fun checkRelation(context: Context, action: () -> Unit) {
            // Without an available home the action is dropped and only logged; context is not
            // used.
            if (isRelationAvailable()) action() else log("DeviceInitializeService => no current home")
        }
    }

    /**
     * 逐个移除设备和群组，全部结束后回调移除失败的项
     */
    private class DeviceRemoveApi : IDeviceRemoveApi {
        /**
         * With no removal service, every item is reported as failed at once and onRemoveCompleted
         * is never called.
         */
        override fun removeDevice(deviceRemovedList: ArrayList<DeviceRemovedBean>, callback: IDeviceRemovedResultCallback) {
            val removeService = serviceOf(AbsDeviceRemoveService::class)
            if (removeService == null) {
                callback.onRemoveFailed(deviceRemovedList)
                return
            }
            val failed = ArrayList<DeviceRemovedBean>()
            var pending = deviceRemovedList.size
            // Empty input reports an empty failed list and no completion count.
            if (pending == 0) {
                callback.onRemoveFailed(failed)
                return
            }
            // All removals start together. Each callback records a failure and counts down
            // pending, and the last one reports the failed list and then the success and failure
            // counts, so 3 items with 1 failure give onRemoveCompleted(2, 1).
            deviceRemovedList.forEach { bean ->
                val done = RemoveHandlerMessageCallback { msg ->
                    if (msg.what != RemoveResult.REMOVE_SUCCESS) failed.add(bean)
                    if (--pending == 0) {
                        callback.onRemoveFailed(failed)
                        callback.onRemoveCompleted(deviceRemovedList.size - failed.size, failed.size)
                    }
                }
                if (bean.isGroup) {
                    // A group's id is parsed as a Long for removeGroup, while a device id is
                    // passed as the string.
                    removeService.removeGroup(MicroContext.getApplication(), bean.devOrGroupId.toLong(), done)
                } else {
                    removeService.removeDevice(MicroContext.getApplication(), bean.devOrGroupId, null, done)
                }
            }
        }
    }
}
