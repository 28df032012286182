package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener
import com.calverex.smart.earphone.enhance.api.listener.ICloudSyncSwitchCallBack
import com.calverex.smart.sdk.api.IResultCallback

/**
 * The note records' cloud sync switch, and a sync asked for at once.
 */
abstract class AbsCloudSyncSwitchService : MicroService() {

    abstract fun addSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)

    abstract fun removeSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>)

    /** Answers the switch and the last sync time. */
    abstract fun getSwitchStatus(callback: ICloudSyncSwitchCallBack<CloudSyncSwitchParam, Long>)

    abstract fun syncNoteRecordsNow(callback: IResultCallback)
}
