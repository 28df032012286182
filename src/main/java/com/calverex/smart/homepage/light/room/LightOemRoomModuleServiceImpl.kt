/*
 * Adds no header, view holders or menus, and passes room lists through unchanged. Its work is
 * keeping one refresher per container: onContainerCreated registers one, onRefresh tells all of
 * them to refresh, and onDestroy drops one.
 */
package com.calverex.smart.homepage.light.room

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.adv.api.IRefresher
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.adv.api.service.AbsRoomLightModuleService

/**
 * 灯光首页房间模块：页面刷新交给各个容器的 refresher，页面销毁时解除
 */
class LightOemRoomModuleServiceImpl : AbsRoomLightModuleService() {

    /**
     * Keyed by lifecycle owner, so registering the same owner again replaces its refresher;
     * insertion order is refresh order.
     */
    private val refreshers = LinkedHashMap<LifecycleOwner, IRefresher>()

    override fun addCustomHeader(container: ViewGroup) {
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = null

    override fun bindViewHolder(vh: RecyclerView.ViewHolder, data: RoomItemBean, position: Int) {
    }

    override fun transform(list: List<RoomItemBean>, doNotAutoScroll: Boolean, roomId: Long): List<RoomItemBean> = list

    override fun onRefresh() {
        // Iterates a copy, so a refresher that registers or drops a container while refreshing
        // cannot break the loop over the map.
        refreshers.values.toList().forEach { it.refresh(false) }
    }

    override fun onContainerCreated(lifecycleOwner: LifecycleOwner, refresher: IRefresher) {
        refreshers[lifecycleOwner] = refresher
    }

    override fun onCustomMenuCreated(lifecycleOwner: LifecycleOwner) {
    }

    override fun onRequestSuccess(context: Context, roomId: Long) {
    }

    fun onDestroy(lifecycleOwner: LifecycleOwner) {
        refreshers.remove(lifecycleOwner)
    }
}
