package com.calverex.smart.light.scene.room.api

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.adv.api.IRefresher
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean

/**
 * What a brand adds to the light room page: its header, its own rows and their views. The light
 * room service hands it every row type it does not draw itself.
 */
abstract class AbsLightOemRoomModuleService : MicroService() {
    abstract fun addCustomHeader(container: ViewGroup)

    abstract fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun bindViewHolder(vh: RecyclerView.ViewHolder, data: RoomItemBean, position: Int)

    abstract fun transform(list: List<RoomItemBean>, doNotAutoScroll: Boolean, roomId: Long): List<RoomItemBean>

    abstract fun onContainerCreated(lifecycleOwner: LifecycleOwner, refresher: IRefresher)

    abstract fun onCustomMenuCreated(lifecycleOwner: LifecycleOwner)

    abstract fun onRequestSuccess(context: Context, roomId: Long)
}
