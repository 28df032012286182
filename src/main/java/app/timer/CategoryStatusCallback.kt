/*
 * Reuses TimerResultCallback as it is, so a finished change reaches the wrapped callback as true.
 */
package app.timer

import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

class CategoryStatusCallback(callback: IThingSmartResultCallback<Boolean>?) : TimerResultCallback(callback)
