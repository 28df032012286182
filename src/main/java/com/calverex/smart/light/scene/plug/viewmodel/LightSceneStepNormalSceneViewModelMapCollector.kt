/*
 * Turns a Boolean flag from an upstream flow into the state of a light scene editing screen by
 * filling the view model's observable fields from its repositories and the home SDK cache. When
 * the flag is false, it builds a room area from the entities stored for the room and scene type.
 * When it is true, it loads the saved scene detail and picks the room's area from the home's
 * areas. Both paths turn groups and devices into LightSceneUIBean rows, hide devices already
 * covered by a listed group, and sort the rows. Only after every field is written does it emit
 * Unit downstream.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import com.calverex.light.android.scene.bean.ThingLightAreaBean
import com.calverex.light.android.scene.bean.ThingLightEntityBean
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.plug.data.LightSceneUIBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a flow of T into a flow of Unit signals: each upstream value is consumed here and
 * replaced by one Unit sent to collector, while the real results travel through fields of model.
 */
class LightSceneStepNormalSceneViewModelMapCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val model: LightSceneStepNormalSceneViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The value must be a Boolean at runtime, because the cast throws ClassCastException
        // otherwise and nothing then reaches the downstream collector; true means an existing
        // scene is being edited.
        val isEditScene: Boolean = value as Boolean
        // Scene types 6 and 7 only show the groups and devices bound to the scene
        if (model.sceneType == 6 || model.sceneType == 7) {
            for (relationEntityBean in model.lightSceneRepository.getEntities(
                model.roomId,
                model.sceneType
            ) as List<ThingLightEntityBean>) {
                // bizType 1 marks a group, and every other value, null included, is treated as a
                // device id here, although the area lists below only accept bizType 0 as a device.
                if (relationEntityBean.bizType != null && relationEntityBean.bizType == 1) {
                    model.groupIds.add(relationEntityBean.bizId)
                } else {
                    model.deviceIds.add(relationEntityBean.bizId)
                }
            }
        }

        if (!isEditScene) {
            // In create mode the area is assembled locally instead of loaded through getAreas, so
            // it contains only the entities stored for this room and scene type.
            val area: ThingLightAreaBean = ThingLightAreaBean()
            area.roomId = model.roomId
            val result: MutableList<GroupBean> = ArrayList()

            val entityList =
                model.lightSceneRepository.getEntities(model.roomId, model.sceneType) as List<ThingLightEntityBean>
            for (relationEntityBean in entityList) {
                if (relationEntityBean.bizType != 1) {
                    continue
                }
                // Group ids are stored as strings but the SDK looks groups up by Long, so a bizId
                // that does not parse, such as "g12", yields null and is skipped, as is an id the
                // SDK cache does not know.
                var groupBean = relationEntityBean.bizId.toLongOrNull()?.let {
                    ThingHomeSdk.getDataInstance().getGroupBean(it)
                }
                if (groupBean != null) {
                    result.add(groupBean)
                }
            }
            area.setGroupList(result)

            val deviceResult: MutableList<DeviceBean> = ArrayList()

            val relationEntityBeanList =
                model.lightSceneRepository.getEntities(model.roomId, model.sceneType) as List<ThingLightEntityBean>
            for (relationEntityBean in relationEntityBeanList) {
                // Only bizType 0 counts as a device here, so entities with any other or a null
                // bizType never reach the area, even if they were added to deviceIds above.
                if (relationEntityBean.bizType != 0) {
                    continue
                }
                var deviceBean = ThingHomeSdk.getDataInstance().getDeviceBean(
                    relationEntityBean.bizId
                )
                if (deviceBean != null) {
                    deviceResult.add(deviceBean)
                }
            }
            area.setDeviceList(deviceResult)
            model.brightValueFlow.value =
                model.lightSceneVasRepository.getBrightValue(model.roomId, "bright_value")
            // The area is published before itemsFlow is updated, so for a moment itemsFlow still
            // holds the previous row list.
            model.areaLiveData.value = area

            val mesList: MutableList<LightSceneUIBean> = ArrayList()
            // Device ids already shown as members of a group
            val tempList: MutableList<String> = ArrayList()
            // For types 6 and 7 a group or device must also appear in the id sets built at the top
            // of emit; for example, area groups 5 and 9 with groupIds {"9"} keep only group 9,
            // whose member devices are then recorded in tempList.
            if (model.sceneType == 6 || model.sceneType == 7) {
                area.getGroupList()?.filter {
                     return@filter model.groupIds.contains(it.getId().toString())
                }?.forEach {
                    var lightSceneUIBean = LightSceneUIBean()
                    lightSceneUIBean.displayOrder = it.displayOrder
                    lightSceneUIBean.bindGroup(it)
                    mesList.add(lightSceneUIBean)
                    it.getDeviceBeans().forEach {
                        tempList.add(it.devId)
                    }
                }

                area.getDeviceList()?.filter {
                    return@filter model.deviceIds.contains(it.devId)
                }?.forEach {
                    var lightSceneUIBean = LightSceneUIBean()
                    lightSceneUIBean.displayOrder = it.displayOrder
                    lightSceneUIBean.bindDevice(it)
                    // A device that belongs to a listed group is dropped, so group 9 containing
                    // devices A and B, plus area devices A and C, gives the rows group 9 and C.
                    if (!tempList.contains(it.getDevId())) {
                        mesList.add(lightSceneUIBean)
                    }
                }
            } else {
                // Without the scene-type filter, every group in the area becomes a row, and all
                // member device ids are recorded before the device loop, so standalone device rows
                // exclude group members.
                area.getGroupList()?.forEach {
                    it.getDeviceBeans()?.forEach {
                        tempList.add(it.devId)
                    }
                    var lightSceneUIBean = LightSceneUIBean()
                    lightSceneUIBean.displayOrder = it.displayOrder
                    lightSceneUIBean.bindGroup(it)
                    mesList.add(lightSceneUIBean)
                }

                area.getDeviceList()?.forEach {
                    if (!tempList.contains(it.getDevId())) {
                        var lightSceneUIBean = LightSceneUIBean()
                        lightSceneUIBean.displayOrder = it.displayOrder
                        lightSceneUIBean.bindDevice(it)
                        mesList.add(lightSceneUIBean)
                    }
                }
            }
            // Create mode sorts with requestDataSortKey4 while edit mode uses requestDataSortKey3;
            // both compare rows whose displayOrder was copied from the bound group or device.
            mesList.sortWith(java.util.Comparator(requestDataSortKey4))
            model.itemsFlow.value = mesList
        } else {
            // Edit mode loads all areas of the home and the saved scene detail; both results are
            // cast, so a repository returning another type throws ClassCastException before any
            // field is set.
            val areas: List<ThingLightAreaBean> =
                model.lightSceneRoomRepository.getAreas(
                    model.homeId
                ) as List<ThingLightAreaBean>

            val lightSceneDetailBean: LightSceneDetailBean = model.lightSceneDetailRepository.getDetail(
                model.homeId, model.sceneId
            ) as LightSceneDetailBean
            // If no area has the model's roomId, thingLightArea is null: areaLiveData becomes
            // null, every lightDevice action is dropped by the filter below, and the ?. chains
            // leave the row list empty.
            var thingLightArea = areas.find {
                return@find it.roomId == model.roomId
            }
            model.detailLiveData.value = lightSceneDetailBean
            model.areaLiveData.value = thingLightArea

            model.iconPairLiveData.value =
                Pair(lightSceneDetailBean.getIcon(), lightSceneDetailBean.getClickIcon())
            model.nameLiveData.value = lightSceneDetailBean.name

            // Keep light device actions only for devices in the current room
            val actionResult: MutableList<ThingLightSceneActionBean> = java.util.ArrayList()
            lightSceneDetailBean.getActions()?.forEach {
                // Actions with executor "lightDevice" are kept only when their entityId matches a
                // devId in this room's device list, while other executors pass through unchanged,
                // so the original order of the kept actions is preserved.
                if (it.getActionExecutor() == "lightDevice") {
                    val deviceBean =
                        thingLightArea?.deviceList?.find { x ->
                            return@find x.devId == it.entityId
                        }

                    if (deviceBean != null) {
                        actionResult.add(it)
                    } else {
                        L.w("filterActions", "device is not current room, clear this actions:" + it.entityId)
                    }
                } else {
                    actionResult.add(it)
                }
            }
            model.actionsLiveData.value = actionResult
            // A null condition list from the detail is published as an empty list.
            model.conditionsFlow.value = lightSceneDetailBean.getConditions() ?: emptyList()
            model.matchTypeLiveData.value = lightSceneDetailBean.matchType
            model.backgroundLiveData.value = lightSceneDetailBean.background
            model.displayColorLiveData.value = lightSceneDetailBean.displayColor

            model.brightValueFlow.value =
                model.lightSceneVasRepository.getBrightValue(model.roomId, "bright_value")

            val mesList: MutableList<LightSceneUIBean> = java.util.ArrayList()
            // Device ids already shown as members of a group
            val tempList: MutableList<String> = java.util.ArrayList()
            if (model.sceneType == 6 || model.sceneType == 7) {
                thingLightArea?.getGroupList()?.filter {
                    model.groupIds.contains(it.getId().toString())
                }?.forEach {
                    // Edit rows are built by model.createUiBean from the scene detail and the
                    // group or device id rather than as a blank LightSceneUIBean; displayOrder and
                    // the bound bean are set afterwards.
                    val lightSceneUIBean: LightSceneUIBean =
                        model.createUiBean(lightSceneDetailBean, it.getId().toString())
                    lightSceneUIBean.displayOrder = it.displayOrder
                    lightSceneUIBean.bindGroup(it)
                    mesList.add(lightSceneUIBean)

                    it.getDeviceBeans().forEach {
                        tempList.add(it.devId)
                    }
                }

                thingLightArea?.getDeviceList()?.filter {
                    model.deviceIds.contains(it.devId)
                }?.forEach {
                    val lightSceneUIBean: LightSceneUIBean =
                        model.createUiBean(lightSceneDetailBean, it.getDevId())
                    lightSceneUIBean.displayOrder = it.displayOrder
                    lightSceneUIBean.bindDevice(it)
                    if (!tempList.contains(it.getDevId())) {
                        mesList.add(lightSceneUIBean)
                    }
                }
            } else {
                thingLightArea?.getGroupList()?.forEach {
                    it.getDeviceBeans()?.forEach {
                        tempList.add(it.devId)
                    }
                    val lightSceneUIBean: LightSceneUIBean =
                        model.createUiBean(lightSceneDetailBean, it.getId().toString())
                    lightSceneUIBean.displayOrder = it.displayOrder
                    lightSceneUIBean.bindGroup(it)
                    mesList.add(lightSceneUIBean)
                }

                thingLightArea?.getDeviceList()?.forEach {
                    // In this branch a UI bean is created for every device in the area, but it is
                    // added only when the device is not a member of a listed group.
                    val lightSceneUIBean: LightSceneUIBean =
                        model.createUiBean(lightSceneDetailBean, it.getDevId())
                    lightSceneUIBean.displayOrder = it.displayOrder
                    lightSceneUIBean.bindDevice(it)
                    if (!tempList.contains(it.getDevId())) {
                        mesList.add(lightSceneUIBean)
                    }
                }
            }

            mesList.sortWith(java.util.Comparator(requestDataSortKey3))
            model.itemsFlow.value = mesList
        }

        // The Unit is emitted only after all model fields above have been assigned, so a
        // downstream collector reacting to it sees the finished state.
        this@LightSceneStepNormalSceneViewModelMapCollector.collector.emit(Unit)
    }
}
