/*
 * Bridges a network ResultListener for BLE timer UTC data to an optional result callback, and
 * drops both outcomes when that callback is null.
 */
package app.timer

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.device.timer.bean.BleTimerUTCBean
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

class BleTimerUtcCallback(
    private val callback: IThingSmartResultCallback<BleTimerUTCBean>?
) : Business.ResultListener<BleTimerUTCBean> {

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: BleTimerUTCBean?,
        apiName: String?
    ) {
        callback?.onSuccess(bizResult)
    }

    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: BleTimerUTCBean?,
        apiName: String?
    ) {
        // A null response sends a null code and message; the failure's bizResult is ignored.
        callback?.onFailure(bizResponse?.errorCode, bizResponse?.errorMsg)
    }
}
