/*
 * Shows a single text that opens the value-added service page when tapped.
 */
package com.calverex.security.armed.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calverex.security.vas.setting.api.VasSettingService
import com.calverex.smart.api.MicroContext

/**
 * The security home's service tab, shown to a home with a value-added service: it opens the
 * service page.
 */
class SecurityServiceFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(com.calverex.security.armed.R.string.security_home_service)
            // The service is looked up by name on every tap, and if none is registered the tap
            // does nothing.
            setOnClickListener {
                (MicroContext.findServiceByName(VasSettingService::class.java.name) as VasSettingService?)
                    ?.openServicePage(it.context)
            }
        }

    companion object {
        @JvmStatic
        fun newInstance(): SecurityServiceFragment = SecurityServiceFragment()
    }
}
