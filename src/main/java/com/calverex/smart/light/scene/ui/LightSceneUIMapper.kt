/*
 * Turns the per-room light-scene data from LightSceneDataManager, together with the subscription
 * state from LightSceneVasManager, into the ordered UI entities each room shows: title, experience
 * badge, on/off switch or create card, scene rows and a more footer. Both public builders derive a
 * LightSceneVasUIBean and hand each room to createRoomEntity, which returns null when a room has
 * nothing to show. The caller's sceneExpandMap decides per room whether scenes are split into rows
 * or kept in one list.
 */
package com.calverex.smart.light.scene.ui

import android.app.Application
import com.calverex.light.android.scene.bean.ThingLightVasInfoBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.bean.LightSceneRoomBean
import com.calverex.smart.light.scene.api.bean.LightSceneVasUIBean
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.core.data.LightSceneVasManager
import com.calverex.smart.light.scene.ui.entity.ILightSceneRoomEntity
import com.calverex.smart.light.scene.ui.entity.LightLightSceneCreateOnOffEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneDetailEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneEmptyEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneExperienceEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneListEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneMoreEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneRoomEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneSwitchEntity
import com.calverex.smart.light.scene.ui.entity.LightSceneTitleEntity
import com.calverex.smart.light.scene.ui.manager.LightPresetsManager
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingpackconfig.PackConfig

/**
 * UI 层的数据映射器
 *
 * 负责从 [LightSceneDataManager] 获取领域数据 [LightSceneRoomBean]，
 * 并将其转换为列表展示所需的 UI 实体 [ILightSceneRoomEntity]。
 *
 */
object LightSceneUIMapper {

    /**
     * Read from the pack config on every call; when true, neither the add placeholder nor a true
     * showMore is produced.
     */
    private fun isTvMode(): Boolean {
        return PackConfig.getBoolean("is_tv_mode", false)
    }

    /**
     * 获取所有房间的灯场景数据，并转换为 UI 实体列表
     *
     * @param sceneExpandMap 本地维护的各房间场景列表展开状态
     * @return 各房间对应的 UI 实体列表 [ILightSceneRoomEntity]
     */
    fun buildAllRoomEntities(
        sceneExpandMap: Map<Long, Boolean>,
    ): List<ILightSceneRoomEntity> {
        val vasInfoBean: ThingLightVasInfoBean? = LightSceneVasManager.getInstance().getVasInfo()
        val lightSceneVasUIBean = LightSceneVasUIBean().apply {
            // A missing VAS info or value leaves both isExperience and isExpired false.
            isExperience = (vasInfoBean?.value?.mode == 0)
            isExpired    = (vasInfoBean?.value?.isExpired ?: false)
        }

        // A null room list is treated as empty, which yields an empty result.
        val roomSceneBeans: List<LightSceneRoomBean> =
            LightSceneDataManager.getInstance().getRoomSceneList() ?: emptyList()

        val roomEntityList = mutableListOf<ILightSceneRoomEntity>()
        roomSceneBeans.forEach { roomSceneBean: LightSceneRoomBean ->
            val roomName = roomSceneBean.getRoomBean().name
            val roomEntity = createRoomEntity(
                lightSceneVasUIBean,
                roomSceneBean,
                sceneExpandMap,
                false,
                roomName
            )
            if (roomEntity != null) {
                roomEntityList.add(roomEntity)
            }
        }
        return roomEntityList
    }

    /**
     * 构建指定房间的 UI 实体
     *
     * @param roomId 房间 ID
     * @param sceneExpandMap 本地维护的各房间场景列表展开状态
     * @param showEmpty 房间没有场景时是否显示空状态
     * @return 返回该房间对应的 UI 实体；若灯场景模块未开启、房间数据不存在或没有可展示内容则返回 null
     */
    fun buildRoomEntity(
        roomId: Long,
        sceneExpandMap: Map<Long, Boolean>,
        showEmpty: Boolean
    ): ILightSceneRoomEntity? {
        // The module switch defaults to on when the config key is absent.
        val supportLightScene = PackConfig.getBoolean("is_open_light_scene_module", true)
        if (!supportLightScene) {
            return null
        }
        val vasInfoBean: ThingLightVasInfoBean? = LightSceneVasManager.getInstance().getVasInfo()
        val lightSceneVasUIBean = LightSceneVasUIBean().apply {
            isExperience = (vasInfoBean?.value?.mode == 0)
            isExpired    = (vasInfoBean?.value?.isExpired ?: false)
        }
        val application: Application = ThingSdk.getApplication()
        // Unlike the all-rooms path, the title comes from LightHomeUtil rather than the room name.
        val title = LightHomeUtil.getSceneTitle(application)
        val roomSceneBean: LightSceneRoomBean? =
            LightSceneDataManager.getInstance().getRoomSceneBean(roomId.toString())

        return if (roomSceneBean != null) {
            createRoomEntity(
                lightSceneVasUIBean,
                roomSceneBean,
                sceneExpandMap,
                showEmpty,
                title
            )
        } else {
            null
        }
    }

    /**
     * 将领域模型 [LightSceneRoomBean] 转换为房间的 UI 实体
     */
    private fun createRoomEntity(
        lightSceneVasUIBean: LightSceneVasUIBean,
        roomSceneBean: LightSceneRoomBean,
        sceneExpandMap: Map<Long, Boolean>,
        showEmpty: Boolean,
        title: String
    ): ILightSceneRoomEntity? {
        // 当前房间下的 UI 实体
        val roomEntities: MutableList<ILightSceneRoomEntity?> = mutableListOf()
        val roomId: Long = roomSceneBean.getRoomBean().getRoomId()
        // Rooms missing from the map are built collapsed.
        val lightSceneExpanded: Boolean = sceneExpandMap[roomId] ?: false

        val lightsSceneList: MutableList<LightSceneDetailBean> = mutableListOf()
        if (roomSceneBean.sceneList != null) {
            lightsSceneList.addAll(roomSceneBean.sceneList)
        }
        L.i("LightSceneList", "=========>>>>>>>> sceneList: " + lightsSceneList.size)

        val emptySceneData = lightsSceneList.isEmpty()

        // empty holds the result of roomHasLightDevice; a room gets the full layout when it has
        // scenes or has a light device, and the else branch otherwise.
        val empty: Boolean = LightHomeUtil.roomHasLightDevice(roomSceneBean.getRoomBean())
        if (!emptySceneData || empty) {
            StringBuilder().append("lightSceneExpanded:").append(lightSceneExpanded)
            val cannotEdit: Boolean = !LightHomeUtil.canEditFamily()

            // Computed before the add placeholder is appended, so it reflects only real scenes.
            val empty1 = lightsSceneList.size > 0
            // 添加灯场景标题
            roomEntities.add(LightSceneTitleEntity(roomId, title, empty1))


            // 添加使用体验标志
            if (lightSceneVasUIBean.isExperience &&
                !lightSceneVasUIBean.isExpired
            ) {
                roomEntities.add(LightSceneExperienceEntity())
            }

            // 添加灯场景创建
            val add: Boolean = roomSceneBean.getOnBean() == null || roomSceneBean.getOffBean() == null
            if (add && empty) {
                // 灯组存在，显示创建开&关场景
                roomEntities.add(LightLightSceneCreateOnOffEntity(roomId))
            } else if (!add) {
                val on: String = roomSceneBean.getOnBean().name
                val off: String = roomSceneBean.getOffBean().name
                // The room is fetched again only to count dimming scenes; a missing room or null
                // list counts as 0.
                val roomSceneBean: LightSceneRoomBean? =
                    LightSceneDataManager.getInstance().getRoomSceneBean(roomId.toString())
                var dimmingNum: Long = 0
                if (roomSceneBean != null && roomSceneBean.dimmingSceneList != null) {
                    dimmingNum = roomSceneBean.dimmingSceneList.size.toLong()
                }
                roomEntities.add(LightSceneSwitchEntity(true, roomId, on, off, dimmingNum))
            }

            // 场景展示数量
            val defaultSceneCount = LightHomeUtil.getDefaultSceneType()

            // 添加加号
            if (!isTvMode()) {
                // A placeholder bean with id "add" goes at the end of the list, only when not
                // expired and the room has a light device; it counts toward lightsSceneList.size
                // from here on.
                if (!lightSceneVasUIBean.isExpired &&
                    empty
                ) {
                    val addBean = LightSceneDetailBean()
                    addBean.setId("add")
                    addBean.setParentRegionId(roomId.toString()) // 灯场景使用
                    lightsSceneList.add(addBean)
                }
            }

            // 添加场景
            if (lightSceneExpanded) {
                // "展开"
                var i = 0
                // The loop needs defaultSceneCount above zero to advance; e.g. 7 items with a
                // count of 3 give rows [0,3), [3,6) and [6,7).
                while (i < lightsSceneList.size) {
                    var endIndex = i + defaultSceneCount
                    if (endIndex >= lightsSceneList.size) {
                        endIndex = lightsSceneList.size
                    }
                    val rawSubList =
                        lightsSceneList.subList(i, endIndex)
                    val copiedSubList: MutableList<LightSceneDetailEntity> =
                        ArrayList(rawSubList.size)
                    for (detailBean in rawSubList) {
                        // The third flag marks the add placeholder only when the room had no real
                        // scenes.
                        copiedSubList.add(
                            LightSceneDetailEntity(
                                detailBean,
                                cannotEdit,
                                emptySceneData && detailBean.id == "add"
                            )
                        )
                    }
                    roomEntities.add(
                        LightSceneListEntity(
                            true,
                            roomId,
                            copiedSubList,
                            lightSceneVasUIBean.isExpired,
                            false
                        )
                    )
                    // Expanded rows always pass false as the last flag, unlike the single
                    // collapsed list.
                    i += defaultSceneCount
                }
            } else {
                val copiedSubList: MutableList<LightSceneDetailEntity> =
                    ArrayList(lightsSceneList.size)
                for (detailBean in lightsSceneList) {
                    copiedSubList.add(
                        LightSceneDetailEntity(
                            detailBean,
                            cannotEdit,
                            emptySceneData && detailBean.id == "add"
                        )
                    )
                }
                // Collapsed mode puts every item, placeholder included, into one list entity and
                // passes emptySceneData as its last flag.
                roomEntities.add(
                    LightSceneListEntity(
                        true,
                        roomId,
                        copiedSubList,
                        lightSceneVasUIBean.isExpired,
                        emptySceneData
                    )
                )
            }

            // 显示更多
            val showMore = (
                    !LightSceneUIMapper.isTvMode() &&
                            (lightsSceneList.size > defaultSceneCount
                                    || (emptySceneData &&
                                    !lightSceneVasUIBean.isExpired &&
                                    empty))
                    )
            // The footer is added in every full layout; showMore is true outside TV mode when the
            // list, placeholder included, exceeds defaultSceneCount or the placeholder is the only
            // item. E.g. with a count of 4, four scenes plus the placeholder give 5 > 4.
            roomEntities.add(LightSceneMoreEntity(roomId, lightSceneExpanded, showMore))
        } else {
            // Reached when the room has no scenes and no light device: an unexpired experience
            // shows title and badge, plus the empty card if showEmpty and presets allow; otherwise
            // only an unexpired room with showEmpty gets title and empty card.
            if (lightSceneVasUIBean.isExperience &&
                !lightSceneVasUIBean.isExpired
            ) {
                roomEntities.add(LightSceneTitleEntity(roomId, title, lightsSceneList.size > 0))
                roomEntities.add(LightSceneExperienceEntity())

                // 显示新增场景按钮
                if (showEmpty && LightPresetsManager.shouldShowPresets()) {
                    roomEntities.add(LightSceneEmptyEntity(roomId))
                }
            } else if (showEmpty && !lightSceneVasUIBean.isExpired) {
                roomEntities.add(LightSceneTitleEntity(roomId, title, false))
                roomEntities.add(LightSceneEmptyEntity(roomId))
            }
        }

        // An expired room with no scenes and no light device collects nothing here and returns
        // null, so buildAllRoomEntities leaves it out.
        return if (roomEntities.isNotEmpty()) LightSceneRoomEntity(roomId, roomEntities) else null
    }
}
