package com.calverex.smart.datadashboard

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.datadashboard.fragment.DeviceDashboardManageFragment
import com.calverex.smart.datadashboard.model.DeviceDashBoardAction
import com.calverex.smart.datadashboard.model.DeviceDashBoardModel
import com.calverex.smart.datadashboard.repo.DeviceDashBoardRepository
import com.calverex.smart.device.management.DeviceListActivity
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceDashboardManageFragmentTest {

    @Test
    fun savingKeepsTheDraggedOrderAndLeavesThePage() {
        DeviceDashBoardRepository.cards(CARD).addAll(listOf(dp(1L, "temp"), dp(2L, "humidity")))
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(DeviceDashBoardModel::class.java)
        model.deviceId = CARD
        model.sendAction(DeviceDashBoardAction.GetDeviceDashBoardDpList(CARD))
        val nav = activity.findNavController(R.id.nav_host_devlist_fragment)
        nav.navigate(R.id.fragment_device_dashboard_manage)
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_devlist_fragment)!!
            .childFragmentManager.primaryNavigationFragment as DeviceDashboardManageFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        fragment.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1))
        fragment.requireView().findViewById<android.view.View>(R.id.tvSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("humidity", "temp"), DeviceDashBoardRepository.cards(CARD).map { it.dpId })
        assertEquals(R.id.fragment_devicelist_home, nav.currentDestination!!.id)
    }

    private fun dp(itemId: Long, dpId: String) = DeviceDpDataCardBean().apply {
        id = itemId
        deviceId = "meter-1"
        this.dpId = dpId
    }

    private companion object {
        const val CARD = 4101L
    }
}
