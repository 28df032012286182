package com.calverex.smart.home.adv.api.service

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.IRefresher
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean

/**
 * The lighting module's part of a room page: its header, its rows among the room's rows, and the
 * page events it follows.
 */
abstract class AbsRoomLightModuleService : MicroService() {

    abstract fun addCustomHeader(container: ViewGroup)

    /**
     * The holder of one of the module's rows, or null for a view type it does not draw.
     */
    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun bindViewHolder(vh: RecyclerView.ViewHolder, data: RoomItemBean, position: Int)

    /**
     * The room's rows with the module's own rows added.
     */
    abstract fun transform(list: List<RoomItemBean>, doNotAutoScroll: Boolean, roomId: Long): List<RoomItemBean>

    abstract fun onRefresh()

    abstract fun onContainerCreated(lifecycleOwner: LifecycleOwner, refresher: IRefresher)

    abstract fun onCustomMenuCreated(lifecycleOwner: LifecycleOwner)

    abstract fun onRequestSuccess(context: Context, roomId: Long)
}
