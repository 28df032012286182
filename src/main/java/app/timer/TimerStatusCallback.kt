/*
 * Same as TimerResultCallback: a finished change reaches the callback as true, and an error as its
 * code and message.
 */
package app.timer

import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

class TimerStatusCallback(callback: IThingSmartResultCallback<Boolean>?) : TimerResultCallback(callback)
