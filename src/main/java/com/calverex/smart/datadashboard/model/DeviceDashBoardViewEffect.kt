package com.calverex.smart.datadashboard.model

import com.calverex.smart.datadashboard.base.IEffect
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpBean

/**
 * The effects without data are single objects. NetErrorTipUI takes code first and msg second, so
 * positional calls must keep that order.
 */
sealed  class DeviceDashBoardViewEffect : IEffect {
    data class ShowTip(var msg: String) : DeviceDashBoardViewEffect()

    /**
     * Network error prompt
     * @param msg String
     * @param code String
     */
    data class NetErrorTipUI(val code:String,val msg: String) : DeviceDashBoardViewEffect()


    /**
     * Show empty screen
     */
    object EmptyTipUI : DeviceDashBoardViewEffect()

    /**
     * Refresh the list of all chosen DP data with the given DP
     */
    data class RefreshDeviceAllChooseDpDataList(val deviceDpBean: DeviceDpBean) : DeviceDashBoardViewEffect()
    /**
     * Return successful operation to save the dashboard
     */
    object SaveDeviceChooseDpDataSucc : DeviceDashBoardViewEffect()
    /**
     * Edit successful
     */
    data class EditDeviceChooseDpDataSucc(val id:Long,val name:String) : DeviceDashBoardViewEffect()

    /**
     * Return entry and delete operation successfully
     */
    object DeleteDeviceChooseDpDataSucc : DeviceDashBoardViewEffect()
}
