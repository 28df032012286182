/*
 * Tracks the activity that resumed most recently through the application's lifecycle callbacks.
 * Resuming stores that activity weakly in the shared companion field. Destroying an activity
 * clears the field only when the field still holds that same activity.
 */
package com.calverex.smart.earphone.enhance.floatx

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the native activity in front, the one the recording's floating window sits on.
 */
class FloatNativeActivityLifeCycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // This is an identity check, so destroying a different activity, or finding the reference
        // already collected, leaves the field as it is.
        if (current?.get() === activity) {
            current = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @Volatile
        private var current: WeakReference<Activity>? = null
    }
}
