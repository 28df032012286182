/*
 * Works as one object for the whole process. register adds it to the Application at most once, and
 * setRoomScenePageOpened sets a flag. The next resume of any activity clears the flag and posts
 * one refresh event on the SDK bus.
 */
package com.calverex.smart.light.scene.room.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.calverex.smart.light.scene.core.event.LightSceneRefreshEventModel
import com.calverex.smart.sdk.ThingSdk

/**
 * Watches the app's screens once registered: when the user comes back from the room scene page
 * opened by [setRoomScenePageOpened], the light scenes are reloaded.
 */
object LifecycleListener : Application.ActivityLifecycleCallbacks {

    private var registered = false

    @Volatile
    private var roomScenePageOpened = false

    @JvmStatic
    fun register(context: Context) {
        // A context whose application context is not an Application is ignored and does not mark
        // the object registered.
        val application = context.applicationContext as? Application ?: return
        // Checking and setting the flag under the lock lets only one caller register the
        // callbacks.
        synchronized(this) {
            if (registered) {
                return
            }
            registered = true
        }
        application.registerActivityLifecycleCallbacks(this)
    }

    @JvmStatic
    fun setRoomScenePageOpened(opened: Boolean) {
        roomScenePageOpened = opened
    }

    override fun onActivityResumed(activity: Activity) {
        if (roomScenePageOpened) {
            // Clearing the flag before posting gives one reload per open, whichever activity
            // resumes first.
            roomScenePageOpened = false
            ThingSdk.getEventBus().post(LightSceneRefreshEventModel())
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
