/*
 * Passes cloud sync switch listeners to the shared CloudSyncEventManager and answers switch
 * queries from CloudSyncStateHolder's stored param and time. It also runs a full record sync in
 * the background. getSwitchStatus answers at once on the caller's thread without a request, while
 * syncNoteRecordsNow returns at once and reports later.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.earphone.enhance.api.AbsCloudSyncSwitchService
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener
import com.calverex.smart.earphone.enhance.api.listener.ICloudSyncSwitchCallBack
import com.calverex.smart.earphone.enhance.common.constant.RecordErrorCode
import com.calverex.smart.earphone.enhance.manager.CloudSyncEventManager
import com.calverex.smart.earphone.enhance.manager.CloudSyncStateHolder
import com.calverex.smart.earphone.enhance.manager.RecordSyncManager
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The note records' cloud sync switch as the cloud last told it, its changes, and a full sync of
 * the records asked for at once.
 */
@ThingService
class CloudSyncSwitchServiceImpl : AbsCloudSyncSwitchService() {

    /**
     * SupervisorJob keeps the scope usable after one sync throws.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun addSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        CloudSyncEventManager.getOrCreateInstance().addCloudSwitchListener(listener)
    }

    override fun removeSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        CloudSyncEventManager.getOrCreateInstance().removeCloudSwitchListener(listener)
    }

    override fun getSwitchStatus(callback: ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long>) {
        callback.onSuccess(CloudSyncStateHolder.getCloudSyncParam(), CloudSyncStateHolder.getCloudSyncTime())
    }

    override fun syncNoteRecordsNow(callback: IResultCallback) {
        scope.launch {
            // Only the flow's first value counts; an exception, an empty flow or false all end in
            // onError.
            val success = runCatching { RecordSyncManager.performFullSync().first() }.getOrDefault(false)
            if (success) {
                // Both callbacks run on an IO thread, not the main thread.
                callback.onSuccess()
            } else {
                // Every failure gets the same UNKNOWN code and text, whatever the cause.
                callback.onError(RecordErrorCode.UNKNOWN.codeStr(), "the records could not be synced with the cloud")
            }
        }
    }
}
