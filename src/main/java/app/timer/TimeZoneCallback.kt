/*
 * Adds nothing to TimerResultCallback: a success arrives as true, and an error arrives as its code
 * and message.
 */
package app.timer

import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

class TimeZoneCallback(callback: IThingSmartResultCallback<Boolean>?) : TimerResultCallback(callback)
