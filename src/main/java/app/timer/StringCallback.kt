/*
 * Passes a String data callback's result, or its error code and message, on to an optional result
 * callback; a null callback drops both.
 */
package app.timer

import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

class StringCallback(
    private val callback: IThingSmartResultCallback<String>?
) : IThingDataCallback<String> {

    override fun onSuccess(result: String?) {
        callback?.onSuccess(result)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        callback?.onFailure(errorCode, errorMessage)
    }
}
