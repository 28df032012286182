/*
 * Puts a device timer manager and a timer proxy behind one shared instance, so callers reach
 * timer, device, schema and BLE data through a single object. Most methods pass a call straight to
 * one of the two. Along the way they wrap the caller's result callback in an adapter that turns
 * the SDK's data or network callback into an IThingSmartResultCallback. getAllTimerList filters
 * and converts its result through AlarmTimerListCallback, while getUtcTimerList first joins the
 * ids into one string.
 */
package app.timer

import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.android.ble.builder.BleConnectBuilder
import com.calverex.smart.android.common.utils.ThingCommonUtil
import com.calverex.smart.android.device.bean.AlarmTimerBean
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.android.device.builder.ThingTimerBuilder
import com.calverex.smart.android.device.enums.TimerDeviceTypeEnum
import com.calverex.smart.device.DeviceBusinessDataManager
import com.calverex.smart.device.timer.IDeviceTimerManager
import com.calverex.smart.device.timer.bean.BleTimerUTCBean
import com.calverex.smart.home.sdk.constant.TimerTypeEnum
import com.calverex.smart.home.sdk.constant.TimerUpdateEnum
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.api.IThingDevice
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.ProductBean
import com.calverex.smart.sdk.bean.TimerTask
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback
import com.calverex.smart.timer.sdk.data.IThingTimerProxy

/**
 * timerManager handles the device time zone, notice support, UTC lists and destroy; timerProxy
 * handles every other call, including lookups that may return null.
 */
class TimerManager(
    private val timerManager: IDeviceTimerManager,
    private val timerProxy: IThingTimerProxy
) {

    fun findDevice(id: String): IThingDevice? {
        return timerProxy.getIDevicePlugin(id)
    }

    /**
     * This acts on the timer manager of the one shared instance, and getInstance keeps returning
     * that same object afterwards.
     */
    fun destroy() {
        timerManager.onDestroy()
    }

    fun updateTimer(builder: ThingTimerBuilder, callback: IThingSmartResultCallback<Boolean>?) {
        timerProxy.updateTimer(builder, TimerResultCallback(callback))
    }

    fun getBleManager(): IThingBleManager {
        return timerProxy.bleManager
    }

    fun getProductBean(id: String?): ProductBean? {
        return timerProxy.getProductBean(id)
    }

    fun getTimezoneId(): String {
        return timerProxy.timezoneId
    }

    fun getSchema(id: String): Map<String, SchemaBean>? {
        return timerProxy.getSchema(id)
    }

    fun updateDeviceTimeZone(devId: String) {
        // This sends the time zone id from ThingCommonUtil, not the timerProxy.timezoneId that
        // getTimezoneId returns.
        timerManager.updateDeviceTimeZone(devId, ThingCommonUtil.getTimeZoneId())
    }

    fun getDeviceBean(id: String): DeviceBean? {
        return timerProxy.getDeviceBean(id)
    }

    fun getGroupBean(groupId: Long): GroupBean? {
        return timerProxy.getGroupBean(groupId)
    }

    fun addTimer(builder: ThingTimerBuilder, callback: IThingSmartResultCallback<String>?) {
        // This goes through the proxy's addTimer2, and StringCallback hands the String result to
        // the caller unchanged.
        timerProxy.addTimer2(builder, StringCallback(callback))
    }

    fun updateTimerStatus(
        devId: String,
        deviceTimerTypeEnum: TimerDeviceTypeEnum,
        ids: List<String>,
        timerUpdateEnum: TimerUpdateEnum,
        callback: IThingSmartResultCallback<Boolean>?
    ) {
        timerProxy.updateTimerStatus(
            devId,
            deviceTimerTypeEnum,
            ids,
            timerUpdateEnum,
            TimerStatusCallback(callback)
        )
    }

    fun isSupportTimerNotice(devId: String, timerTypeEnum: TimerTypeEnum, callback: IThingSmartResultCallback<Boolean>) {
        // Unlike most callbacks here, this one is non-null, because BooleanBusinessCallback
        // requires a non-null callback.
        timerManager.isSupportTimerNotice(devId, timerTypeEnum, BooleanBusinessCallback(callback))
    }

    fun updateTimeZone(timezoneId: String, callback: IThingSmartResultCallback<Boolean>?) {
        timerProxy.updateTimeZone(timezoneId, TimeZoneCallback(callback))
    }

    fun updateCategoryTimerStatus(
        taskName: String,
        devId: String,
        deviceTimerTypeEnum: TimerDeviceTypeEnum,
        timerUpdateEnum: TimerUpdateEnum,
        callback: IThingSmartResultCallback<Boolean>?
    ) {
        timerProxy.updateCategoryTimerStatus(
            taskName,
            devId,
            deviceTimerTypeEnum,
            timerUpdateEnum,
            CategoryStatusCallback(callback)
        )
    }

    fun getAllTimerList(
        taskName: String?,
        devId: String,
        deviceTimerTypeEnum: TimerDeviceTypeEnum,
        callback: IThingSmartResultCallback<List<AlarmTimerBean>>
    ) {
        // taskName is not sent to the proxy. The proxy returns every task for the device, and
        // AlarmTimerListCallback drops the other categories from the result.
        timerProxy.getAllTimerList(
            devId,
            deviceTimerTypeEnum,
            AlarmTimerListCallback(callback, taskName) as IThingDataCallback<List<TimerTask>>
        )
    }

    fun getUtcTimerList(
        devId: String,
        timerList: List<String>?,
        callback: IThingSmartResultCallback<BleTimerUTCBean>?
    ) {
        // The ids go out as one comma-separated string, and a null or empty list goes out as an
        // empty string.
        timerManager.getUTCTimerList(devId, joinIds(timerList), BleTimerUtcCallback(callback))
    }

    fun connectBleDevice(builderList: List<BleConnectBuilder>) {
        timerProxy.connectBleDevice(builderList)
    }

    // Joins the ids into one comma-separated string; empty for null or no ids.
    private fun joinIds(ids: List<String>?): String {
        // isNullOrEmpty's contract smart-casts ids to non-null for the loop below.
        if (ids.isNullOrEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        for (i in ids.indices) {
            builder.append(ids[i])
            // Example: ["a", "b", "c"] gives "a,b,c"; the comma is skipped after the last index,
            // so there is no trailing comma.
            if (i != ids.size - 1) {
                builder.append(",")
            }
        }
        return builder.toString()
    }

    companion object {
        /**
         * This is built once, when the companion object is initialised, from the device business
         * data manager's timer manager and a new TimerProxyImpl.
         */
        private val instance = TimerManager(
            DeviceBusinessDataManager.getInstance().getDeviceTimerManager(),
            TimerProxyImpl()
        )

        fun getInstance(): TimerManager = this.instance
    }
}
