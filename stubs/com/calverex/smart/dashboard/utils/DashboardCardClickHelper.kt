// Stand-in for the dashboard library's card click helper: without a map, the home's location is
// set from the system's location settings.
package com.calverex.smart.dashboard.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings

class DashboardCardClickHelper(private val context: Context) {
    fun openLocationSetting() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
