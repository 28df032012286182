package com.calverex.smart.datadashboard.model

import com.calverex.smart.datadashboard.base.IState
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean

/**
 * Sealed, so a `when` over the dashboard state can list every case without an else branch.
 */
sealed class DeviceDashBoardState :IState{
    /**
     * The state before any list has loaded. It holds no list.
     */
    object INIT :DeviceDashBoardState()


    /**
     * Get device list successfully
     * @param list List
     */
    data class DEVICELIST_SUCCESS(val list: List<DeviceItemUIBean>) : DeviceDashBoardState()


    /**
     * Successfully obtained chalkboard data
     * @param list List<DeviceDpDataCardBean>
     */
    data class DASHBOARD_SUCCESS(val list: List<DeviceDpDataCardBean>) : DeviceDashBoardState()
}
