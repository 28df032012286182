/*
 * Abstract microservice for recording on a device chosen by deviceId. Calls that change the
 * recording report back through an optional IResultCallback. getRecordStatus answers at once with
 * a nullable RecordStatusBean. Record listeners are set and unset, and push route listeners are
 * registered and unregistered, separately from those per-call callbacks.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.RecordParams
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean
import com.calverex.smart.earphone.enhance.api.listener.IPushRouteInfoListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.sdk.api.IResultCallback

abstract class AbsRecordService : MicroService() {

    /**
     * Deprecated in favour of startRecord, which takes the RecordParamsV2 form of the start
     * parameters.
     */
    @Deprecated("Outdated method")
    abstract fun startRecordLegacy(deviceId: String, recordParams: RecordParams, listener: IResultCallback?)

    abstract fun startRecord(deviceId: String, recordParams: RecordParamsV2, listener: IResultCallback?)

    abstract fun stopRecord(deviceId: String, listener: IResultCallback?)

    abstract fun pauseRecord(deviceId: String, listener: IResultCallback?)

    abstract fun resumeRecord(deviceId: String, listener: IResultCallback?)

    abstract fun setRecordChannel(deviceId: String, recordChannel: Int, listener: IResultCallback?)

    abstract fun preRequestToken(operate: Boolean, deviceId: String, recordParams: RecordParamsV2, listener: IResultCallback?)

    abstract fun getRecordStatus(deviceId: String): RecordStatusBean?

    abstract fun setRecordListener(recordListener: IRecordListener?)

    abstract fun unsetRecordListener(recordListener: IRecordListener?)

    abstract fun registerPushRouteListener(listener: IPushRouteInfoListener)

    abstract fun unregisterPushRouteListener(listener: IPushRouteInfoListener)
}
