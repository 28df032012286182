/*
 * Connects LightRoomDataManager to the scene section. The provider registers as a listener in init
 * and unregisters in onDestroy. Each loaded RoomDataBean is stored and the container is told this
 * provider changed. bindAdapter then pushes the stored scenes into LightRoomExecutionAdapter.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.execution

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider
import com.calverex.smart.homepage.light.room.dpc.manager.LightRoomDataManager
import com.calverex.smart.homepage.light.room.dpc.manager.LightRoomDataManager.RoomDataListener
import com.calverex.smart.homepage.light.room.dpc.manager.RoomDataBean

class LightRoomExecutionProvider : AbstractDPCProvider(), RoomDataListener {

    var roomData: RoomDataBean? = null

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return LightRoomExecutionAdapter()
    }

    override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        if (adapter is LightRoomExecutionAdapter) {
            // A missing bean or a null sceneList gives an empty list, which leaves the section
            // with no items.
            adapter.updateScenes(roomData?.sceneList ?: emptyList())
        }
    }

    override fun init(
        context: Context?,
        container: IContainer?,
        extParam: ExtParam
    ) {
        super.init(context, container, extParam)
        LightRoomDataManager.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LightRoomDataManager.removeListener(this)
    }

    override fun onRoomDataLoaded(roomDataBean: RoomDataBean) {
        roomData = roomDataBean
        getContainer()?.notifyProviderChanged(this)
    }

    /**
     * Re-notifies with the stored data and does not reload it.
     */
    override fun refresh() {
        getContainer()?.notifyProviderChanged(this)
    }
}
