/*
 * Binds large device rows through a LargeDeviceViewRenderer. The renderer is created on the first
 * bind whose item has a uiBean and is reused afterwards by updating its position and uiBean. When
 * the row becomes visible and a view model is present, it also reports exposure through a lazily
 * created RoomExposure.
 */
package com.calverex.smart.rooms.devices

import android.view.View
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.iternal.IRoomDevicesViewModel
import com.calverex.smart.rooms.RoomExposure
import com.calverex.smart.space.api.listener.IItemViewVisibleListener

class DeviceViewLargeHolder(itemView: View, viewModel: IRoomDevicesViewModel?) :
    BaseViewHolder<RoomDeviceItemBean>(itemView, viewModel), IItemViewVisibleListener {

    private val roomExposure by lazy {
        RoomExposure()
    }

    private var renderer: LargeDeviceViewRenderer? = null

    override fun bindData(data: RoomDeviceItemBean) {
        // An item without a uiBean returns early and leaves the view as it was.
        val uiBean: HomeItemUIBean = data.uiBean ?: return
        val renderer = this.renderer
        if (null == renderer) {
            val update: IRoomDevicesViewModel? = viewModel
            // The renderer keeps the data item and view model from this first bind; later binds
            // pass it only the new position and uiBean.
            this.renderer = LargeDeviceViewRenderer(
                itemView, uiBean,
                bindingAdapterPosition, data,
                update
            )
        } else {
            renderer.updatePosition(
                bindingAdapterPosition
            )
            renderer.update(uiBean)
        }
    }

    override fun onItemViewVisible(visible: Boolean) {
        if (visible) {
            val update: IRoomDevicesViewModel? = viewModel
            if (update != null) {
                roomExposure.reportExposure(bindingAdapterPosition, bindingAdapter, update)
            }
        }
    }

}
