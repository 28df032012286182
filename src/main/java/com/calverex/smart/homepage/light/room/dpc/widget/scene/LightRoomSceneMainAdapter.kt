/*
 * Supplies a single row that shows the current room's scene list on the home page. Data is built
 * for LightRoomManager.currentRoomId by LightSceneUIMapper. filterEntity then reshapes it for the
 * window layout mode and TV UI, and the result is cached under a home and room key. bindData
 * pushes fresh data straight into the last created holder, while onBindViewHolder serves the
 * cached entity or loads one on a miss. The cache is cleared when the adapter leaves its
 * RecyclerView.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.scene

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.light.scene.room.api.LightSceneExpandManager
import com.calverex.smart.light.scene.ui.LightSceneUIMapper
import com.calverex.smart.light.scene.ui.entity.ILightSceneEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneListEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneMoreEntity
import com.calverex.smart.light.scene.ui.entity.LightLightSceneCreateOnOffEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneEmptyEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneRoomEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneSwitchEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneTitleEntity
import com.calverex.smart.light.scene.ui.manager.LightFamilyManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.light.scene.ui.viewholder.LightSceneRoomSceneViewHolder

class LightRoomSceneMainAdapter : RecyclerView.Adapter<LightSceneRoomSceneViewHolder>() {

    private val TAG = "LightRoomDSLFragment"
    /**
     * Holds the most recently created holder so bindData can rebind it directly; before
     * onCreateViewHolder runs, bindData only fills the cache.
     */
    private var mViewHolder: LightSceneRoomSceneViewHolder? = null

    // Cache key: "{homeId}{roomId}"
    private val entityCache: HashMap<String, LightSceneRoomEntity> = hashMapOf()

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing here makes a reattached adapter reload instead of showing scenes cached
        // earlier.
        entityCache.clear()
    }

    fun bindData() {
        val currentSceneBean = loadRoomEntity()
        if (currentSceneBean != null) {
            val sceneId = currentSceneBean.roomId
            val list = currentSceneBean.list
            L.i("SceneSave", "Home adapter update data，roomId: $sceneId, listSize: ${list?.size}")
            val filtered = filterEntity(currentSceneBean)
            mViewHolder?.bind(filtered)
            // Built the same way as in onBindViewHolder, so the next bind finds this entity
            // without reloading.
            val key = "${LightFamilyManager.homeId}${LightRoomManager.currentRoomId}"
            // The filtered entity is what gets stored, so cache hits skip filtering.
            entityCache[key] = filtered
            L.i(TAG, "LightRoomSceneMainAdapter bindData")
        }
    }

    private fun loadRoomEntity(): LightSceneRoomEntity? {
        val roleManager = serviceOf(AbsFamilyService::class)?.roleManager
        // With no family service or a restricted role, no entity is produced and callers bind
        // nothing.
        if (roleManager == null || roleManager.isRestricted()) {
            return null
        }
        // Expansion must be recorded before getExpandStates is read below, so a newly shown room
        // builds as expanded in multi-column layouts.
        expandRoomIfNeeded(LightRoomManager.currentRoomId)
        val buildEntity = LightSceneUIMapper.buildRoomEntity(
            LightRoomManager.currentRoomId,
            LightSceneExpandManager.getExpandStates(),
            LightHomeUtil.isGroupSupported()
        )
        if (buildEntity != null) {
            // Only the room id and list are carried into a new LightSceneRoomEntity.
            return LightSceneRoomEntity(buildEntity.roomId, buildEntity.list)
        }
        return null
    }

    private fun filterEntity(entity: LightSceneRoomEntity): LightSceneRoomEntity {
        val profile = LightHomeWindowMonitor.currentProfile
        val layoutMode = profile?.layoutMode
        val tvUi = LightHomeWindowMonitor.isTvUiMode(MicroContext.getApplication())

        // In TV UI with a double or triple layout, a room without any real scene becomes a single
        // empty entity.
        if (tvUi && (layoutMode == LightHomeLayoutMode.DOUBLE || layoutMode == LightHomeLayoutMode.TRIPLE)) {
            val hasScene = hasValidScene(entity)
            if (!hasScene) {
                return LightSceneRoomEntity(entity.roomId, listOf(LightSceneEmptyEntity(entity.roomId)))
            }
        }

        // In the triple layout outside TV UI, title entries are copied with showManager set. In TV
        // UI, titles, switches, create on/off and "more" entries are dropped instead. A null list
        // yields a null result list.
        if (layoutMode == LightHomeLayoutMode.TRIPLE) {
            val unprocessed = entity.list
            var resultList: List<ILightSceneEntity>? = null
            unprocessed?.let {
                resultList = it.map { item ->
                    if (!tvUi && item is LightSceneTitleEntity) {
                        item.copy(showManager = true)
                    } else {
                        item
                    }
                }.filterNot { item ->
                    tvUi && (item is LightSceneTitleEntity ||
                            item is LightSceneSwitchEntity ||
                            item is LightLightSceneCreateOnOffEntity ||
                            item is ILightSceneMoreEntity)
                }
            }
            return LightSceneRoomEntity(entity.roomId, resultList)
        }

        // Other layouts, or no profile, leave the entity unchanged.
        return entity
    }

    private fun hasValidScene(entity: LightSceneRoomEntity): Boolean {
        return (entity.list ?: emptyList()).any { item ->
            if (item is ILightSceneListEntity) {
                (item.list ?: emptyList()).any { detail ->
                    val id = detail.item?.id
                    // A detail counts only with a non-empty id other than "add", so a list holding
                    // just an "add" item counts as having no scene.
                    !id.isNullOrEmpty() && id != "add"
                }
            } else {
                false
            }
        }
    }

    private fun expandRoomIfNeeded(roomId: Long) {
        val layoutMode = LightHomeWindowMonitor.currentProfile?.layoutMode
        // Single-column or unknown layouts leave expansion state alone.
        if (layoutMode != LightHomeLayoutMode.DOUBLE && layoutMode != LightHomeLayoutMode.TRIPLE) {
            return
        }
        // Room ids of zero or below are not expanded.
        if (roomId <= 0) {
            return
        }
        val expandedRooms = LightSceneExpandManager.getExpandStates()
        // Only rooms with no stored state are set, so a room already stored as collapsed stays
        // collapsed.
        if (!expandedRooms.containsKey(roomId)) {
            LightSceneExpandManager.setExpand(roomId, true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightSceneRoomSceneViewHolder {
        val viewHolder = LightSceneRoomSceneViewHolder.create(parent, null)
        mViewHolder = viewHolder
        return viewHolder
    }

    override fun onBindViewHolder(
        holder: LightSceneRoomSceneViewHolder,
        position: Int
    ) {
        val recyclerView = holder.binding.rvRoomScene
        // In TV UI with the triple layout, the background is transparent; otherwise the
        // "device_card_s" theme is applied.
        if (LightHomeWindowMonitor.isTvUiMode(MicroContext.getApplication()) &&
            LightHomeWindowMonitor.currentProfile?.layoutMode == LightHomeLayoutMode.TRIPLE
        ) {
            recyclerView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            serviceOf(AbsHomeThemeService::class)?.applyTheme(recyclerView, "device_card_s")
        }
        // Hidden first and shown only once data is bound, so the no-data path leaves the list
        // gone.
        recyclerView.visibility = View.GONE

        val key = "${LightFamilyManager.homeId}${LightRoomManager.currentRoomId}"
        val currentSceneBean = entityCache[key]
        if (currentSceneBean == null) {
            val sceneBean = loadRoomEntity()
            if (sceneBean != null) {
                val filtered = filterEntity(sceneBean)
                holder.bind(filtered)
                entityCache[key] = filtered
                recyclerView.visibility = View.VISIBLE
                L.i(TAG, "currentSceneBean is null,get scene data")
            }
        } else {
            holder.bind(currentSceneBean)
            recyclerView.visibility = View.VISIBLE
            L.i(TAG, "LightRoomScenePlugin get scene data, scene data cache")
        }
    }

    /**
     * The adapter always has exactly one row.
     */
    override fun getItemCount(): Int = 1
}
