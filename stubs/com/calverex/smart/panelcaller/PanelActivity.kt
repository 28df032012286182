// Stands in for the panel engine's host screen: shows the device's (or group's) name, online state and data points as the home data cache holds them.
package com.calverex.smart.panelcaller

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.home.sdk.ThingHomeDataManager

class PanelActivity : Activity() {

    lateinit var lines: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = ThingHomeDataManager.getInstance()
        val device = intent.getStringExtra(DEV_ID)?.let { data.getDeviceBean(it) }
        val group = data.getGroupBean(intent.getLongExtra(GROUP_ID, 0L))
        lines = when {
            device != null -> listOf(device.name.orEmpty(), if (device.isOnline == true) "online" else "offline") +
                device.dps.map { "${it.key}: ${it.value}" }
            group != null -> listOf(group.name.orEmpty()) + group.deviceBeans.orEmpty().map { it.name.orEmpty() }
            else -> listOfNotNull(intent.getStringExtra(NAME) ?: intent.getStringExtra(DEV_ID))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            lines.forEach { addView(TextView(context).apply { text = it }) }
        })
    }

    companion object {
        const val DEV_ID = "devId"
        const val GROUP_ID = "groupId"
        const val NAME = "name"
    }
}
