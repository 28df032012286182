/*
 * Module entry point that passes every event to the base class, then turns the global user event
 * into a login or logout call on the weather data manager.
 */
package com.calverex.smart.homepage.light.room

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.module.ModuleApp

class LightOemRoomApp : ModuleApp() {
    override fun invokeEvent(eventName: String?, bundle: Bundle?) {
        super.invokeEvent(eventName, bundle);
        // Refresh or clear the weather UI data on user login / logout
        if (eventName == "global_user_event") {
            // A null bundle or absent login key gives false, so either case counts as a logout.
            when (bundle?.getBoolean("login") ?: false) {
                true -> LightWeatherUIDataManager.onUserLogin()
                else -> LightWeatherUIDataManager.onUserLogout()
            }

        }
    }

    override fun route(context: Context?, target: String?, bundle: Bundle?, requestCode: Int) {
    }

}
