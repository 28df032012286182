/*
 * Counts the app's started activities through one lifecycle callback on the Application.
 * isForeground stays true while that count is above zero.
 */
package com.calverex.smart.earphone.enhance.common.handler

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.calverex.smart.api.MicroContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Follows the app's session: whether any of its activities is started, so a recording knows
 * when it runs in the background.
 */
object SessionLifecycleRegistry {
    /**
     * Set once by init, so repeated calls add no second callback.
     */
    private val registered = AtomicBoolean(false)
    /**
     * Goes up on each start and down on each stop; for example, two starts and one stop leave 1,
     * which still counts as foreground.
     */
    private val startedActivities = AtomicInteger(0)

    @Volatile
    private var isForeground = false

    fun init() {
        // compareAndSet lets only the first caller register, even when several threads race.
        if (!registered.compareAndSet(false, true)) {
            return
        }
        MicroContext.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                isForeground = startedActivities.incrementAndGet() > 0
            }

            override fun onActivityStopped(activity: Activity) {
                isForeground = startedActivities.decrementAndGet() > 0
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
