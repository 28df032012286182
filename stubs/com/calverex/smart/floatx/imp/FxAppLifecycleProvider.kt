// Stand-in for the maker's floating window library (floatx): the app-wide lifecycle provider that follows the top activity for global floats.
package com.calverex.smart.floatx.imp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class FxAppLifecycleProvider : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (top?.get() === activity) {
            top = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        @Volatile
        private var top: WeakReference<Activity>? = null
    }
}
