/*
 * Binds a room device row whose item view holds a device card as its first child. It fills the
 * card's UI bean through the device list config's conversion logic, and it hooks the card's switch
 * and function-arrow clicks so that each click reports an interaction. The config is fetched from
 * the device list service on first use. A single lazily created RoomExposure serves both the click
 * reports and the exposure reports sent when the row becomes visible.
 */
package com.calverex.smart.rooms.devices

import android.view.View
import android.view.ViewGroup
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.ext.toDeviceId
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.api.InteractionType
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.iternal.IRoomDevicesViewModel
import com.calverex.smart.rooms.RoomExposure
import com.calverex.smart.space.api.listener.IItemViewVisibleListener
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCard
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCardUIBean

class DeviceViewHolder(itemView: View, viewModel: IRoomDevicesViewModel?) :
    BaseViewHolder<RoomDeviceItemBean>(itemView, viewModel), IItemViewVisibleListener {
    private val config: DeviceListConfig by lazy {
        // The !! makes the first access throw if no AbsDeviceListService is registered.
        serviceOf(AbsDeviceListService::class)!!.getDeviceListConfig()
    }
    val roomExposure by lazy {
        RoomExposure()
    }

    private fun getDeviceCardUiBean(): IHomeDeviceCardUIBean {
        // Assumes itemView is a ViewGroup whose child at index 0 implements IHomeDeviceCard;
        // otherwise one of the casts throws ClassCastException.
        val root = itemView as ViewGroup
        val view = root.getChildAt(0)
        return (view as IHomeDeviceCard).uiConfig
    }

    override fun bindData(data: RoomDeviceItemBean) {
        val uiBean = getDeviceCardUiBean()
        // Both callbacks are set again on every bind, so they capture the data item of the current
        // binding and not one from an earlier, recycled binding.
        uiBean.setSwitchViewClickCallback(View.OnClickListener {
            val updateData = viewModel
            if (updateData != null && data.uiBean != null) {
                serviceOf(AbsDeviceService::class)?.let {
                    // A report is sent only when the view model, uiBean, device service, dp parser
                    // and switchDp are all non-null. The count passed is the number of switch dps,
                    // so a parser with 3 switch dps reports 3.
                    it.getDeviceDpParser(data.uiBean.id.toDeviceId())?.switchDp?.let { switchDp ->
                        roomExposure.reportInteraction(
                            this@DeviceViewHolder.bindingAdapterPosition,
                            data,
                            updateData.roomId,
                            updateData,
                            InteractionType.CLICK_SWITCH,
                            switchDp.getSwitchDps().size,
                            null
                        )
                    }
                }
            }
        })
        // Uses the same chain as the switch callback but is tagged SHOW_QUICK_DP. It still needs a
        // switchDp, so a device without one reports nothing when its arrow is tapped.
        uiBean.setFunctionArrowViewClickCallback(View.OnClickListener {
            val updateData = viewModel
            if (updateData != null && data.uiBean != null) {
                serviceOf(AbsDeviceService::class)?.let {
                    it.getDeviceDpParser(data.uiBean.id.toDeviceId())?.switchDp?.let { switchDp ->
                        roomExposure.reportInteraction(
                            this@DeviceViewHolder.bindingAdapterPosition,
                            data,
                            updateData.roomId,
                            updateData,
                            InteractionType.SHOW_QUICK_DP,
                            switchDp.getSwitchDps().size,
                            null
                        )
                    }
                }
            }
        })

        // Without a uiBean the card's displayed contents are left unchanged, although both
        // callbacks have already been replaced.
        data.uiBean?.let {
            config.convertLogic.setDataToDeviceCardUIBean(it, uiBean, null, config.deviceListController)
        }
    }

    override fun onItemViewVisible(visible: Boolean) {
        // Transitions to invisible are ignored, and nothing is reported without a view model.
        if (visible) {
            val update: IRoomDevicesViewModel? = viewModel
            if (update != null) {
                roomExposure.reportExposure(bindingAdapterPosition, bindingAdapter, update)
            }
        }
    }
}
