/*
 * Shows, above the input bar, the devices picked for the device-control agent. setUpView looks up
 * the activity-scoped device view model and observes its selected list, and each change rebuilds
 * one text row per device. The view stays hidden while that list is empty.
 */
package com.calverex.smart.ai.aiassistant.ui.view.func

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.ai.aiassistant.ui.vm.func.AIDeviceControlFuncViewModel

/**
 * The function result above the input bar's text field: for the device-control agent, the devices
 * picked for the next command.
 */
class AIAgentFuncResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val devicesObserver = Observer<List<AiHomeDevice>> { devices -> showDevices(devices) }

    init {
        orientation = VERTICAL
        visibility = GONE
    }

    fun setUpView(type: AgentFuncResultType) {
        removeAllViews()
        // Without a FragmentActivity there is no owner to scope the view model to, so nothing is
        // observed.
        val activity = findFragmentActivity() ?: return
        if (type == AgentFuncResultType.DEVICE_CONTROL) {
            val devices = ViewModelProvider(activity).get(AIDeviceControlFuncViewModel::class.java).getSelectedDevices()
            // Removing the observer first lets setUpView run again without attaching the same
            // observer twice.
            devices.removeObserver(devicesObserver)
            devices.observe(activity, devicesObserver)
        }
    }

    private fun showDevices(devices: List<AiHomeDevice>) {
        removeAllViews()
        devices.forEach { device ->
            addView(TextView(context).apply {
                text = device.name
                textSize = 13f
            })
        }
        visibility = if (devices.isEmpty()) GONE else VISIBLE
    }
}
