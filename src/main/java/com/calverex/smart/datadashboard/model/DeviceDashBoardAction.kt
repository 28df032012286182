package com.calverex.smart.datadashboard.model

import com.calverex.smart.datadashboard.base.IAction
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean

/**
 * Every action the data dashboard accepts. Being sealed, a `when` over it used as an expression
 * must cover each subclass, so adding one forces every such `when` to handle it.
 */
sealed class DeviceDashBoardAction :IAction{
    /**
     *Get device list
     */
    public data class GetAllDeviceList(val homeId:Long) :DeviceDashBoardAction()

    /**
     * Get device based on conditions
    */
    public data class GetAllDeviceListByConditions(val homeId:Long,val conditions:DeviceSearchConditionsBean) :DeviceDashBoardAction()
    /**
     * Get data kanban data
     */
    public data class GetDeviceDashBoardDpList(val cardId:Long) :DeviceDashBoardAction()

    /**
     * Add data to the dashboard
     * @param deviceDpBean DP data that will be added to the data dashboard
     * @param cardId The ID of the card to which the new DP will be added
     */
    public data class AddDeviceChooseDpData(val cardId:Long,val deviceDpBean: DeviceDpBean) :DeviceDashBoardAction()

    /**
     * Edit the data to be displayed on the dashboard
     * @param cardItemId The ID of the card item to be edited
     * @param dislpayName New modification display name
     */
    public data class EditDeviceChooseDpData(val cardItemId:Long,val dislpayName:String) :DeviceDashBoardAction()
    /**
     * Save the saved data on the dashboard
     * @param cardId The ID of the DP card in the current editing
     * @param dplist List of data to be used in this DP card
     */
    public data class SaveDeviceChooseDpData(val cardId:Long,val dplist:List<DeviceDpDataCardBean>) :DeviceDashBoardAction()
    /**
     * Delete entry data
     * @param cardItemId Card item ID
     */
    public data class DeleteDeviceChooseDpData(val cardItemId:Long) :DeviceDashBoardAction()



    /**
     * Get all chosen DP data of a device
     */
    public data class GetDeviceALLChooseDpData(val dev:String,val devRoom:String) :DeviceDashBoardAction()


    /**
     * Refresh carries no data, so one shared object serves. All Refresh values are the same
     * instance, while the data classes above are equal only when their fields match.
     */
    object Refresh :DeviceDashBoardAction()
}
