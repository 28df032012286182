/*
 * Lists the current home's own "sp" devices by name and shows an empty-list note when none match.
 * The home id comes from the family service, and the SDK's device list for that home is filtered,
 * mapped to names and bound through a plain ArrayAdapter. The list is read once in onCreateView,
 * so later device changes appear only when the view is created again.
 */
package com.calverex.smart.homearmed.camera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homearmed.base.ext.ServiceDelegate
import com.calverex.smart.security.camera.R

/**
 * The current home's own cameras (product category "sp", not shared to it) by name, or a note that there are none.
 */
class CameraListFragment : Fragment() {
    private val familyService by ServiceDelegate<AbsFamilyService>(AbsFamilyService::class.java.name)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.b, container, false)
        // With no family service or no current home, the device list for home id 0 is read.
        val homeId = familyService?.currentHomeId ?: 0L
        val names = ThingHomeSdk.getDataInstance().getHomeDeviceList(homeId)
            .filter { it.isShare != true && it.productBean?.category == "sp" }
            .map { it.name ?: it.devId }
        view.findViewById<ListView>(R.id.b).adapter =
            ArrayAdapter(requireContext(), R.layout.security_camera_list_row, names)
        // The note is hidden as soon as at least one name is listed.
        view.findViewById<TextView>(R.id.c).visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance() = CameraListFragment()
    }
}
