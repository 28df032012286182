/*
 * Turns the timer tasks from a data callback into AlarmTimerBean objects for a result callback.
 * onSuccess flattens each task's timers into beans and skips tasks of another category, while
 * onError passes the code and message on unchanged.
 */
package app.timer

import android.text.TextUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.AlarmTimerBean
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.TimerTask
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback

class AlarmTimerListCallback(
    private val callback: IThingSmartResultCallback<List<AlarmTimerBean>>,
    private val taskName: String?
) : IThingDataCallback<List<TimerTask>> {

    override fun onSuccess(result: List<TimerTask>?) {
        L.i("Timer", "getAllTimerList,onSuccess,result")
        if (result == null) {
            // A null result is reported as a failure with an empty error code, not as a success
            // with an empty list.
            callback.onFailure("", "result is null ")
            return
        }
        // Example: with taskName "a" and tasks in categories "a", "" and "b", the timers of the
        // first two tasks are kept; a null taskName keeps every task.
        val timerList = result.flatMap { timerTask ->
            // Skip tasks whose category is set and differs from the requested task name
            if (taskName != null && !TextUtils.isEmpty(timerTask.category) && taskName != timerTask.category) {
                return@flatMap emptyList()
            }
            timerTask.timerList.map { timer ->
                val alarmBean = AlarmTimerBean()
                alarmBean.id = timer.id
                alarmBean.loops = timer.loops
                alarmBean.value = timer.value
                alarmBean.setTime(timer.time)
                alarmBean.status = timer.getStatus()
                alarmBean.setGroupId(timer.timerId)
                alarmBean.aliasName = timer.remark
                alarmBean.setIsAppPush(timer.isAppPush)
                alarmBean
            }
        }
        callback.onSuccess(timerList)
    }

    override fun onError(errorCode: String?, errorMessage: String?) {
        L.i("Timer", "getAllTimerList,onError,$errorCode,$errorMessage")
        callback.onFailure(errorCode, errorMessage)
    }
}
