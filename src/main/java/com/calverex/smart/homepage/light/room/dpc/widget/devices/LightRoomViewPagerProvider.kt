/*
 * Shows the current room's device list in a pager adapter and redraws whenever
 * LightDeviceListManager publishes a load. It listens from init to onDestroy and reads its data
 * from currentData.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.devices

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider
import com.calverex.smart.homepage.light.room.dpc.bean.LightRoomDeviceDataBean
import com.calverex.smart.homepage.light.room.dpc.manager.LightDeviceListManager

/**
 * 房间设备分页：当前房间的设备按分类分页展示
 */
class LightRoomViewPagerProvider : AbstractDPCProvider(), LightDeviceListManager.LightDeviceListListener {

    override fun init(context: Context?, container: IContainer?, extParam: ExtParam) {
        super.init(context, container, extParam)
        LightDeviceListManager.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the last listener also stops the manager from listening to room data.
        LightDeviceListManager.removeListener(this)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> = LightRoomViewPagerAdapter()

    override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        // Nothing is bound before the first room load.
        val data = LightDeviceListManager.currentData ?: return
        (adapter as? LightRoomViewPagerAdapter)?.updateData(data, false)
    }

    override fun onDeviceDataApplied(dataBean: LightRoomDeviceDataBean) {
        // dataBean is not passed on; bindAdapter reads currentData, which the manager sets before
        // notifying.
        getContainer()?.notifyProviderChanged(this)
    }
}
