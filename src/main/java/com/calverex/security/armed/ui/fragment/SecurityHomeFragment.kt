/*
 * Lists the device names of the current home, one text per device. The list is read only when the
 * view is created, so device changes appear only after the view is rebuilt.
 */
package com.calverex.security.armed.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService

/**
 * The security home's first tab: the devices of the current home.
 */
class SecurityHomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // When no family service is found, or it has no current home, the device list is empty and
        // only the no-device text is shown.
        val familyService = MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
        val devices = familyService?.currentHome?.deviceList.orEmpty()
        if (devices.isEmpty()) {
            list.addView(TextView(inflater.context).apply { setText(com.calverex.security.armed.R.string.security_home_no_device) })
        }
        devices.forEach { device ->
            list.addView(TextView(inflater.context).apply { text = device.name })
        }
        return list
    }

    companion object {
        /**
         * JvmStatic lets Java callers write SecurityHomeFragment.newInstance() without going
         * through Companion.
         */
        @JvmStatic
        fun newInstance(): SecurityHomeFragment = SecurityHomeFragment()
    }
}
