/*
 * Keeps a deadline per device and, on the main looper, turns the deadlines into seconds left for
 * observers once a second. startCountdown sets or replaces a deadline and ticks at once. Each tick
 * publishes every timer, drops the expired ones, and schedules the next tick while any remain.
 */
package com.calverex.smart.homepage.light.room.manage.countdown

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Per-device countdowns (e.g. while a light is identifying itself), ticked once a second.
 */
class TimerViewModel : ViewModel() {
    private val handler = Handler(Looper.getMainLooper())
    private val deadlines = LinkedHashMap<String, Long>()
    private val deviceListData = MutableLiveData<List<TimerBean>>()

    private val tick = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            // Rounds up, so 1500 ms left gives (1500 + 999) / 1000 = 2 seconds; a passed deadline
            // shows 0.
            val timers = deadlines.map { (devId, end) -> TimerBean(devId, ((end - now + 999) / 1000).toInt().coerceAtLeast(0)) }
            deadlines.entries.removeAll { it.value <= now }
            deviceListData.value = timers
            if (deadlines.isNotEmpty()) handler.postDelayed(this, 1000L)
        }
    }

    fun getDeviceListData(): LiveData<List<TimerBean>> = deviceListData

    fun startCountdown(devId: String, timeoutMillis: Long) {
        deadlines[devId] = System.currentTimeMillis() + timeoutMillis
        // Cancels any pending tick so a restart does not run two chains of ticks.
        handler.removeCallbacks(tick)
        tick.run()
    }

    fun clear() {
        handler.removeCallbacks(tick)
        deadlines.clear()
    }

    override fun onCleared() {
        clear()
    }
}
