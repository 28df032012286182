/*
 * Forwards a network Boolean result to a result callback. Success passes the value, which may be
 * null, and failure passes the response's error code and message and ignores bizResult.
 */
package app.timer

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

class BooleanBusinessCallback(
    private val callback: IThingSmartResultCallback<Boolean>
) : Business.ResultListener<Boolean> {

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: Boolean?,
        apiName: String?
    ) {
        callback.onSuccess(bizResult)
    }

    override fun onFailure(
        bizResponse: BusinessResponse?,
        bizResult: Boolean?,
        apiName: String?
    ) {
        callback.onFailure(bizResponse?.errorCode, bizResponse?.errorMsg)
    }
}
