/*
 * Dialog listener that removes one device after the user confirms. On confirm it passes the device
 * to the view model's check step and gives confirmDelete as the follow-up; cancel does nothing.
 * The three lateinit fields must all be set before onConfirm runs, or it throws.
 */
package com.calverex.smart.device.management.presenter

import android.content.Context
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener

class DeleteDeviceListener: BooleanConfirmAndCancelListener {
    lateinit var presenter: DevListPresenter
    lateinit var bean: DeviceItemUIBean
    lateinit var context: Context

    companion object {
        /**
         * Shows the loading dialog only if the presenter's fragment is still reachable, then asks
         * for removal of a one-item list.
         */
        fun confirmDelete(presenter: DevListPresenter, bean: DeviceItemUIBean) {
            presenter.fragment()?.showLoadingDialog()
            presenter.viewModel.removeDevices(arrayListOf(bean))
        }
    }

    override fun onConfirm(p0: Any?): Boolean {
        presenter.viewModel.checkAndRemoveDevices(
            context,
            arrayListOf(bean)
        ) {
            confirmDelete(presenter, bean)
        }
        return true
    }

    override fun onCancel(p0: Any?): Boolean {
        return true
    }
}
