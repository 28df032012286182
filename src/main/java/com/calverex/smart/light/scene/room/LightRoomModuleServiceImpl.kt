/*
 * Adds a light scene row to the room list and hands every other row, header and lifecycle call on
 * to an optional OEM service. transform puts a RoomLightSceneBean first for non-guest users, and
 * the OEM service then gets the final say on the list. createViewHolder and bindViewHolder handle
 * view type 6 and that bean themselves and pass everything else on. Expand state per room lives in
 * LightSceneExpandManager and is reset when a container is created or the family changes.
 * autoScrollDisabled links transform to the next createViewHolder call, so its value comes from
 * the latest transform.
 */
package com.calverex.smart.light.scene.room

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.adv.api.IRefresher
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.adv.api.service.AbsRoomLightModuleService
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.room.api.AbsLightOemRoomModuleService
import com.calverex.smart.light.scene.room.api.LightSceneExpandManager
import com.calverex.smart.light.scene.room.bean.RoomLightSceneBean
import com.calverex.smart.light.scene.room.util.doOnViewType
import com.calverex.smart.light.scene.ui.LightSceneUIMapper
import com.calverex.smart.light.scene.ui.entity.LightSceneRoomEntity
import com.calverex.smart.light.scene.ui.manager.LightFamilyManager
import com.calverex.smart.light.scene.ui.option.OptionsManager
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.light.scene.ui.viewholder.LightSceneRoomSceneViewHolder
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.atomic.AtomicBoolean

@ThingService
class LightRoomModuleServiceImpl : AbsRoomLightModuleService(), LightSceneRoomSceneViewHolder.Listener {

    companion object {
        /**
         * createViewHolder and the doOnViewType hook both match this value; any other view type
         * goes to the OEM service.
         */
        private const val VIEW_TYPE_LIGHT_ROOM = 6
    }

    /**
     * transform writes it from doNotAutoScroll and createViewHolder reads it, so it holds the
     * value from the most recent transform call.
     */
    private val autoScrollDisabled = AtomicBoolean(false)

    /**
     * 获取 oem 的service
     */
    private val lightOemRoomModuleService: AbsLightOemRoomModuleService? by lazy {
        // When this resolves to null, every delegating call below does nothing, and
        // createViewHolder returns null for every view type except 6.
        MicroContext.findServiceByName<AbsLightOemRoomModuleService>(AbsLightOemRoomModuleService::class.java.name)
    }

    private val familyService by lazy {
        // Resolved on first use; the safe calls below skip family work when no service is found.
        serviceOf(AbsFamilyService::class)
    }

    /**
     * 修改标题, 比如需要添加一下 icon
     */
    override fun addCustomHeader(container: ViewGroup) {
        lightOemRoomModuleService?.addCustomHeader(container)
    }

    /**
     * 绑定 viewHolder
     */
    override fun bindViewHolder(vh: RecyclerView.ViewHolder, data: RoomItemBean, position: Int) {
        // A LightSceneRoomSceneViewHolder paired with any other bean type is left unbound; all
        // other holders go to the OEM service.
        if (vh is LightSceneRoomSceneViewHolder) {
            if (data is RoomLightSceneBean) {
                vh.bind(LightSceneRoomEntity(data.roomId, data.lightSceneUIItems))
            }
        } else {
            lightOemRoomModuleService?.bindViewHolder(vh, data, position)
        }
    }

    /**
     * 创建 ViewHolder 的时机
     * viewType = 6, 区别于默认的 ViewType
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // The tag is set on every call, whatever the viewType.
        val isRecyclerView = parent is RecyclerView
        if (isRecyclerView) {
            // marks the list as hosting light scene rows
            parent.setTag(R.id.light_scene_room_tag, true)
        }
        // without an OEM service, scroll back to the top once the light scene row appears
        if (!autoScrollDisabled.get()) {
            // The empty also block returns the non-null service, so the run branch only runs when
            // the OEM service is null.
            lightOemRoomModuleService?.also {
            } ?: kotlin.run {
                (parent as? RecyclerView)?.let {
                    // The hook is added again on every createViewHolder call that reaches here,
                    // not only for view type 6.
                    it.doOnViewType(VIEW_TYPE_LIGHT_ROOM) { recyclerView: RecyclerView ->
                        recyclerView.scrollToPosition(0)
                        OptionsManager.dismiss()
                    }
                }
            }
        }
        // Example: viewType 6 gives the light scene holder even with no OEM service, while
        // viewType 3 returns what the OEM service builds, or null without one.
        return if (viewType == VIEW_TYPE_LIGHT_ROOM) {
            LightSceneRoomSceneViewHolder.create(parent, this)
        } else {
            lightOemRoomModuleService?.createViewHolder(inflater, parent, viewType)
        }
    }

    override fun onRefresh() {
        LightSceneUIDataManager.refreshSceneData()
    }

    override fun onContainerCreated(lifecycleOwner: LifecycleOwner, refresher: IRefresher) {
        lightOemRoomModuleService?.onContainerCreated(lifecycleOwner, refresher)
        // Each new container starts with cleared expand states before the family id is fetched.
        LightSceneExpandManager.reset()
        // Only the id is kept, in LightFamilyManager; the change observer below also clears expand
        // states.
        familyService?.fetchCurrentFamily({ id, name ->
            onFamilyInfoRequested(id = id, name = name)
        }, false)
        familyService?.registerFamilyChangeObserver { id, name ->
            onFamilyShifted(id = id, name = name)
        }
    }

    override fun onCustomMenuCreated(lifecycleOwner: LifecycleOwner) {
        lightOemRoomModuleService?.onCustomMenuCreated(lifecycleOwner)
    }

    override fun onRequestSuccess(context: Context, roomId: Long) {
        lightOemRoomModuleService?.onRequestSuccess(context, roomId)
        // The OEM service handles the result first, and then this room's scenes are loaded by its
        // id.
        LightSceneUIDataManager.loadRoomScenes(roomId)
    }

    /**
     * 获取列表数据，可以在原列表中添加或删除列表项
     */
    override fun transform(list: List<RoomItemBean>, doNotAutoScroll: Boolean, roomId: Long): List<RoomItemBean> {
        // Stored before the list is built, so the next createViewHolder sees this call's value.
        autoScrollDisabled.set(doNotAutoScroll)

        val items = arrayListOf<RoomItemBean>()
        // With no family service, no role manager or a guest role, no light scene row is added.
        serviceOf(AbsFamilyService::class)?.also { service ->
            service.getRoleManager()?.let { roleManager ->
                if (!roleManager.isGuest()) {
                    LightSceneUIMapper.buildRoomEntity(
                        roomId,
                        LightSceneExpandManager.getExpandStates(),
                        LightHomeUtil.isLightHome()
                    ).also {
                        // A null entity adds nothing, and the list is just the incoming items.
                        if (it != null) {
                            items.add(RoomLightSceneBean(it.roomId, it.list))
                        }
                    }
                }
            }
        }

        // Example: with input [A, B] and a non-null entity, the list becomes [scene row, A, B],
        // with the scene row first.
        items.addAll(list)
        // Without an OEM service, the built list is returned unchanged.
        val resultList = lightOemRoomModuleService?.transform(items, doNotAutoScroll, roomId) ?: items
        return resultList
    }

    override fun onManageClick() {
        // the title row opens the room's sort page itself
    }

    override fun onRoomExpandChanged(roomId: Long, expand: Boolean) {
        // Saved per room id before the refresh; transform reads these states through
        // getExpandStates.
        LightSceneExpandManager.setExpand(roomId, expand)
        onRefresh()
    }

    private fun onFamilyInfoRequested(id: Long, name: String?) {
        L.i("LightRooModuleServiceImpl", "requestCurrentFamilyInfo id: $id, name: $name")
        LightFamilyManager.homeId = id
    }

    private fun onFamilyShifted(id: Long, name: String?) {
        LightFamilyManager.homeId = id
        // Unlike the first fetch, a family switch also clears the expand states kept for the
        // previous family's rooms.
        LightSceneExpandManager.reset()
    }
}
