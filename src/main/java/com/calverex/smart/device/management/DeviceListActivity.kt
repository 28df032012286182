/*
 * Hosts the whole-house device list. On creation it inflates the activity layout, then builds the
 * navigation graph and passes the launching intent's extras to its start destination.
 */
package com.calverex.smart.device.management

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.findNavController
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.management.viewmodel.DevManagerViewModel
import com.calverex.smart.home.adv.R
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.stencil.base.activity.BaseActivity

@ThingPageRoute("wholehouse_devicelist")
class DeviceListActivity : BaseActivity() {

    private val viewModel: DevManagerViewModel by viewModels()

    fun initNavigation() {
        val navHostFragment = findNavController(R.id.nav_host_devlist_fragment)
        val navGraph =
            navHostFragment.navInflater.inflate(R.navigation.wholehouse_devlist_navigation)
        // Sets the start destination in code, so the graph opens on the device-list home fragment
        // whatever the navigation resource declares.
        navGraph.setStartDestination(R.id.fragment_devicelist_home)
        // The extras become the start destination's arguments.
        navHostFragment.setGraph(navGraph, intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_devlist)

        // Must follow setContentView, because findNavController looks up the nav host view in the
        // content layout.
        initNavigation()
        L.i("speech_wschannel_", "main thread:" + Thread.currentThread().id)
    }

    override fun getPageName(): String {
        return "DeviceListActivity"
    }
}
