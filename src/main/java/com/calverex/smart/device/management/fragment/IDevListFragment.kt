package com.calverex.smart.device.management.fragment

import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean

/**
 * The device management list as its presenter drives it.
 */
interface IDevListFragment {

    fun showLoading()

    fun hideLoading()

    fun showDeviceList()

    fun showEmptyView()

    fun showLoadFailedView()

    fun showError(code: String, message: String)

    fun showLoadingDialog()

    fun hideLoadingDialog()

    /**
     * [names] are the devices that could not be removed.
     */
    fun showOperationError(names: String?)

    /**
     * [names] are the devices that left the list but could not be unbound.
     */
    fun showOperationTip(names: String?)

    fun onOperationSuccess()

    fun setFilterCount(count: Int)

    fun setHasSelection(hasSelection: Boolean)

    fun setActionsEnabled(enabled: Boolean)

    fun updateShareLocalState(hasShareOrLocal: Boolean, allShareOrLocal: Boolean)

    fun updateDevices(devices: List<DeviceItemUIBean>, notifyChanged: Boolean, canSelectMore: Boolean)
}
