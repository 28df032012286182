package app.timer

import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

/**
 * Reports a finished timer change as true. A null callback drops both outcomes.
 */
open class TimerResultCallback(
    private val callback: IThingSmartResultCallback<Boolean>?
) : IResultCallback {

    override fun onSuccess() {
        callback?.onSuccess(true)
    }

    override fun onError(code: String?, error: String?) {
        callback?.onFailure(code, error)
    }
}
