package app.timer

import com.calverex.smart.timer.sdk.data.IThingTimerProxy
import com.calverex.smart.timer.sdk.data.ThingTimerService

/**
 * The timer proxy of the app's TimerManager: the timer SDK's service.
 */
class TimerProxyImpl : IThingTimerProxy by ThingTimerService()
