/*
 * Collects static helpers for the lighting home page, reading device, group, product and home data
 * from the device list config, the ThingHomeSdk data cache and LightThingDeviceManager. The device
 * state checks sort a bean into missing, usable or offline, where offline means a mesh, Matter or
 * BeaconV2 device whose parent is not online. The product checks turn a standard product record
 * into small integer codes. The role checks read the current home's role and compare it with the
 * owner, admin and member constants, and some helpers run a callback only when that check passes.
 * Group editing compares the wanted device ids with the group's present ones, sends add and remove
 * calls, and reports once through a shared counter.
 */
package com.calverex.smart.homepage.light.util

import com.calverex.smart.homepage.light.home.LightRoomDataProvider
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.calverex.sdk.device.LightThingDeviceManager
import com.calverex.sdk.os.ThingOSGroup
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.IRoleManager
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.delegate.BaseDelegate
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.bean.RoomBean
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager
import com.calverex.smart.light.home.sdk.ThingLightSdk
import com.calverex.smart.light.home.sdk.utils.LightDeviceUtil
import com.calverex.smart.light.scene.room.api.AbsPlugLightSceneUIService
import com.calverex.smart.light.scene.room.api.IPlugLightSceneUI
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.ProductBean
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object LightHomeUtil {

    /**
     * Resolved once, on first access. If the device list service is absent at that moment, the
     * null result is cached too, and getConfig and getProductCategory keep seeing null for the
     * life of the object.
     */
    private val deviceListConfig: DeviceListConfig? by lazy {
        serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()
    }

    /**
     * Held only in memory on this singleton and shared by every caller; it stays -1 until
     * setCurrentRoomId runs.
     */
    private var currentRoomId: Long = -1L

    /**
     * 通知设备列表服务刷新，调用 [AbsDeviceListService] 的 {@code notifyDataChanged()}。
     */
    @JvmStatic
    fun refreshDeviceList() {
        (MicroContext.findServiceByName(AbsDeviceListService::class.java.name) as AbsDeviceListService?)?.notifyDataChanged()
    }

    /**
     * 返回值：0 — 设备不存在或出现异常；1 — 虚拟设备或其他设备；
     * 2 — Mesh、三方 Matter 或 BeaconV2 设备，其父设备不在线或自身云端不在线。
     */
    @JvmStatic
    fun getLightDeviceType(config: DeviceListConfig?, uiBean: HomeItemUIBean): Int {
        try {
            val deviceBean: DeviceBean? = config?.deviceCoreProxy
                ?.getDeviceBean(ConfigUtil.getDevId(uiBean.id))
            if (deviceBean != null) {
                if (deviceBean.isVirtual) {
                    return 1
                }
                // Mesh parents are looked up through the passed config, while the Matter and
                // BeaconV2 checks below use the ThingHomeSdk cache. A mesh device that has no
                // parent id always counts as offline here, because isSubDeviceOnline returns false
                // for an empty id.
                val meshOffline =
                    (deviceBean.isSigMesh || deviceBean.isBlueMesh) && (!deviceBean.isSigMeshWifi) && (!isSubDeviceOnline(
                        config,
                        deviceBean
                    ))
                val matterOffline = deviceBean.isTripartiteMatter && (!isSubDeviceOnlineGlobal(deviceBean))
                var beaconV2Offline: Boolean
                // isBeaconV2 parses JSON from the device meta. A malformed string or a non-map
                // result throws, and the catch below turns that into 0.
                beaconV2Offline = isBeaconV2(deviceBean)
                if (beaconV2Offline) {
                    beaconV2Offline = !isSubDeviceOnlineGlobal(deviceBean)
                }
                // Example: a SigMesh device without Wi-Fi whose parent is found but offline gives
                // meshOffline true, so the result is 2. The same device with an online parent and
                // cloud-online state gives 1.
                if (meshOffline || matterOffline || beaconV2Offline) {
                    return 2
                } else {
                    return 1
                }
            } else {
                return 0
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * Returns 0 when there is no standard product for the bean's productId (a null bean passes a
     * null id) or when the lookup throws, 1 when isLightStandard is set, and 2 for any other
     * standard product.
     */
    @JvmStatic
    fun getStandardProductType(devBean: DeviceBean?): Int {
        try {
            val product =
                LightThingDeviceManager.getInstance().getStandardProduct(devBean?.productId)
                    ?: return 0
            if (product.isLightStandard) {
                return 1
            }
            return 2
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 0
    }

    @JvmStatic
    fun getHomeThemeService(): AbsHomeThemeService? {
        return MicroContext.findServiceByName(AbsHomeThemeService::class.java.name) as AbsHomeThemeService?
    }

    /**
     * 获取产品标准版
     *
     * @return 0：非灯标准版设备 1：isLightStandard 为 true 2：其他灯标准版设备
     */
    @JvmStatic
    fun getLightStandardType(config: DeviceListConfig?, uiBean: HomeItemUIBean): Int {
        try {
            // Only products whose productType is 0 reach this lookup. If isLightStandardDevice
            // passed through its device fallback, getStandardProduct2 is null again here, so the
            // result is 0.
            if (isLightStandardDevice(config, uiBean)) {
                val product = getStandardProduct2(config, uiBean) ?: return 0
                if (product.isLightStandard) {
                    return 1
                }
                return 2
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 产品类型为 0 时视为灯标准版设备；没有标准产品信息时，非分组按设备的产品信息判断
     */
    @JvmStatic
    fun isLightStandardDevice(config: DeviceListConfig?, uiBean: HomeItemUIBean): Boolean {
        try {
            val product = getStandardProduct2(config, uiBean)
            if (product != null) {
                return product.productType == 0
            }
            L.e("LightHomeUtil", "-----> LightStandardProduct is null")
            // The fallback only applies to single devices; a group without a standard product
            // always yields false.
            if (!uiBean.isGroup) {
                val device: DeviceBean? = config?.deviceCoreProxy?.getDeviceBean(
                    ConfigUtil.getDevId(uiBean.id)
                )
                if (device != null) {
                    return LightDeviceUtil.isLightStandardProduct(device.getProductBean())
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun getPlugLightSceneDelegates(context: Context?): List<BaseDelegate> {
        // With no scene service registered the safe call skips getDelegates, so the argument is
        // never evaluated and an empty list is returned. When the service exists, context must be
        // non-null.
        return (MicroContext.findServiceByName(AbsPlugLightSceneUIService::class.java.name) as IPlugLightSceneUI?)?.getDelegates(
            context!!
        ) ?: emptyList()
    }

    @JvmStatic
    fun getProductCategory(uiBean: HomeItemUIBean?): String? {
        if (uiBean == null) return null
        // Groups take their category from the group's product bean, single devices from
        // deviceCategory. Any lookup that misses, including a null config, yields null.
        return if (uiBean.isGroup) {
            val groupId = ConfigUtil.getGroupId(uiBean.id)
            val bean: GroupBean? = getConfig()?.deviceCoreProxy?.getGroupBean(groupId)
            val productBean: ProductBean? =
                getConfig()?.deviceCoreProxy?.getProductBean(bean?.productId)
            productBean?.category
        } else {
            val devId = ConfigUtil.getDevId(uiBean.id)
            val device: DeviceBean? = getConfig()?.deviceCoreProxy?.getDeviceBean(devId)
            device?.deviceCategory
        }
    }

    /**
     * 获取当前家庭 ID
     */
    @JvmStatic
    fun getCurrentHomeId(): Long {
        val familyService: AbsFamilyService? = serviceOf(AbsFamilyService::class)
        // Without a family service the result is 0. isCurrentHomeOwner and isLightHome then
        // compare against 0.
        return familyService?.getCurrentHomeId() ?: 0L
    }

    /** Device tabs show when the lighting SDK gave tab categories. */
    @JvmStatic
    fun isDeviceTabEnabled(): Boolean = LightTabDataManager.tabList.isNotEmpty()

    /** The tab header sticks above the device pages while there are tabs. */
    @JvmStatic
    fun isStickyHeaderEnabled(context: Context?): Boolean = context != null && isDeviceTabEnabled()

    @JvmStatic
    fun getDeviceCategory(uiBean: HomeItemUIBean?): String? = getProductCategory(uiBean)

    @JvmStatic
    fun getCurrentHome(): HomeBean? = serviceOf(AbsFamilyService::class)?.getCurrentHome()

    /** Groups are always listed with the devices. */
    @JvmStatic
    fun isGroupSupported(): Boolean = true

    /** Runs the action for the home's owner only. */
    @JvmStatic
    fun checkOwnerPermission(context: Context, runnable: () -> Unit) {
        // The context argument is not read; only the current home role decides whether the action
        // runs.
        if (isHomeOwner()) runnable()
    }

    /** Runs the action for the home's owner and admins. */
    @JvmStatic
    fun checkAdminPermission(context: Context, runnable: () -> Unit) {
        // Delegates to checkRoleWithCallback, which runs the action when isHomeAdmin is true, and
        // that covers the owner as well.
        checkRoleWithCallback(context, runnable)
    }

    /** Preset cards are tools of the home's owner and admins; other members do not see them. */
    @JvmStatic
    fun shouldHidePresets(): Boolean = !isHomeAdmin()

    @JvmStatic
    fun isTvUi(context: Context): Boolean = LightUiModeHelper.isTvMode(context)

    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL

    /**
     * These three values are what currentHomeRole is compared against. The -1 returned without a
     * current home matches none of them, so all three role checks are false then.
     */
    private const val ROLE_MEMBER = 0
    private const val ROLE_ADMIN = 1
    private const val ROLE_OWNER = 2

    /** The signed-in user's role in the current home, or -1 without a current home. */
    private fun currentHomeRole(): Int =
        serviceOf(AbsFamilyService::class)?.getCurrentHome()?.role ?: -1

    /**
     * 获取当前房间 ID
     */
    fun getCurrentRoomId(): Long {
        return currentRoomId
    }

    /**
     * 设置当前房间 ID
     */
    fun setCurrentRoomId(roomId: Long) {
        currentRoomId = roomId
    }

    /**
     * 检查当前用户在当前家庭是否为创建者
     */
    fun isCurrentHomeOwner(): Boolean {
        // Unlike isHomeOwner, this asks the family service for the member role of the current
        // home's id rather than reading the role on the home bean.
        return isOwnerOfHome(getCurrentHomeId())
    }

    /**
     * 检查用户在指定家庭是否为创建者（角色值为 2）
     */
    fun isOwnerOfHome(homeId: Long): Boolean {
        val familyService: AbsFamilyService? = serviceOf(AbsFamilyService::class)
        if (familyService != null) {
            val role = familyService.getMemberRole(homeId)
            // A null role counts as not the owner; 2 is the same value as ROLE_OWNER.
            return role != null && role.toInt() == 2
        }
        return false
    }


    @JvmStatic
    fun isHomeOwner(): Boolean {
        return currentHomeRole() == ROLE_OWNER
    }

    fun isHomeMember(): Boolean {
        // Only role 0 counts. Admins and owners return false here, and so does the case with no
        // current home.
        return currentHomeRole() == ROLE_MEMBER
    }

    @JvmStatic
    fun isHomeAdmin(): Boolean {
        val role = currentHomeRole()
        return role == ROLE_ADMIN || role == ROLE_OWNER
    }

    /**
     * 判断当前用户是否可以管理家庭
     */
    @JvmStatic
    fun canManageHome(): Boolean {
        // isHomeAdmin already counts the owner, so this returns true exactly when isHomeAdmin does.
        return isHomeAdmin() || isHomeOwner()
    }

    /**
     * 检查设备是否为 BeaconV2
     */
    @JvmStatic
    fun isBeaconV2(deviceBean: DeviceBean): Boolean {
        // Without meta, or with an empty beaconData entry, the device is not BeaconV2. Otherwise
        // beaconData must be a JSON object whose beaconVer is the string "2"; a numeric 2 does not
        // match.
        val metaDataMap = deviceBean.meta ?: return false
        val beaconData = metaDataMap["beaconData"] as String?
        if (!TextUtils.isEmpty(beaconData)) {
            val beaconMap = JSON.parse(beaconData) as Map<*, *>
            return TextUtils.equals(beaconMap["beaconVer"] as String?, "2")
        }
        return false
    }

    /**
     * 更新分组中的设备列表
     *
     * @param groupId 分组ID
     * @param devIds 新的设备ID列表（完整列表）
     * @param callback 操作结果回调
     */
    @JvmStatic
    fun updateGroupDeviceList(groupId: Long, devIds: List<String>, callback: IResultCallback) {
        // 1. 获取当前分组内的设备
        val groupBean = ThingOSGroup.getGroupBean(groupId)
        // A missing group is reported straight away with the GROUP_NOT_EXIST code, and no SDK
        // calls are made.
        if (groupBean == null) {
            callback.onError("GROUP_NOT_EXIST", "Group not exist")
            return
        }

        val existingDeviceIds = mutableSetOf<String>()
        groupBean.deviceBeans.forEach { device ->
            existingDeviceIds.add(device.devId)
        }

        // 2. 计算需要新增和删除的设备
        val newDeviceIds = devIds.toSet()
        // Example: the group holds {a, b} and devIds is [b, c, c]. The set form is {b, c}, so c is
        // added and a is removed, giving two operations; duplicate ids in devIds collapse.
        val devicesToAdd = newDeviceIds.filter { !existingDeviceIds.contains(it) }
        val devicesToRemove = existingDeviceIds.filter { !newDeviceIds.contains(it) }

        // 3. 使用 SDK 提供的接口操作分组
        val lightGroup = if (groupBean.groupType == 3) {
            ThingLightSdk.newLightGroupInstance(groupId)
        } else {
            ThingLightSdk.newGroupInstance(groupId)
        } ?: run {
            callback.onError("GROUP_INSTANCE_ERROR", "Failed to create group instance")
            return
        }

        // 4. 创建计数器和错误标记
        val totalOperations = devicesToAdd.size + devicesToRemove.size
        // When the wanted list matches the group exactly, success is reported without any SDK
        // call.
        if (totalOperations == 0) {
            callback.onSuccess()
            return
        }

        // Every add or remove callback raises this counter. The callback fires once, when the
        // count reaches the total, so every operation must report back exactly once for the caller
        // to hear anything.
        val completedOperations = AtomicInteger(0)
        val hasError = AtomicBoolean(false)
        var errorCode: String? = null
        var errorMessage: String? = null

        // 5. 创建统一的成功检查函数
        fun checkCompletion() {
            val completed = completedOperations.incrementAndGet()
            if (completed == totalOperations) {
                if (hasError.get()) {
                    callback.onError(errorCode, errorMessage)
                } else {
                    callback.onSuccess()
                }
            }
        }

        // 6. 创建统一的回调处理
        val resultCallback = object : IResultCallback {
            // Later errors still count toward completion but keep the first code and message. The
            // final result is an error if any operation failed, even when the others succeeded.
            override fun onError(code: String?, error: String?) {
                // 只记录第一个错误
                if (hasError.compareAndSet(false, true)) {
                    errorCode = code
                    errorMessage = error
                }
                checkCompletion()
            }

            override fun onSuccess() {
                checkCompletion()
            }
        }

        // 7. 批量添加设备
        devicesToAdd.forEach { devId ->
            lightGroup.addLightDevice(devId, resultCallback)
        }

        // 8. 批量删除设备
        devicesToRemove.forEach { devId ->
            lightGroup.removeLightDevice(devId, resultCallback)
        }
    }

    /**
     * 获取房间下所有分组内的设备ID
     *
     * @param roomId 房间ID
     * @return 所有设备ID的集合
     */
    @JvmStatic
    fun getRoomDevIds(roomId: Long): Set<String> {
        // Only devices that sit inside the room's groups are collected; devices in the room
        // outside any group are not. A device found in several groups appears once, and a room
        // with no groups gives an empty set.
        val devIds = mutableSetOf<String>()

        // 获取房间下所有分组的设备
        val groupList = ThingHomeSdk.getDataInstance().getRoomGroupList(roomId)
        if (groupList != null && groupList.isNotEmpty()) {
            groupList.forEach { groupBean ->
                groupBean.deviceBeans?.forEach { deviceBean ->
                    devIds.add(deviceBean.getDevId())
                }
            }
        }

        return devIds
    }

    /**
     * 返回值：0 — 设备为空或出现异常；1 — 虚拟设备或其他设备；
     * 2 — Mesh、三方 Matter 或 BeaconV2 设备，其父设备不在线或自身云端不在线。
     * 父设备从 [ThingHomeSdk] 的数据缓存中查找。
     */
    @JvmStatic
    fun getLightDeviceTypeByBean(deviceBean: DeviceBean?): Int {
        try {
            if (deviceBean != null) {
                if (deviceBean.isVirtual) {
                    return 1
                }
                // Same classification as getLightDeviceType, but every parent lookup, including
                // the mesh one, goes through the ThingHomeSdk cache, so no device list config is
                // needed.
                val meshOffline: Boolean
                meshOffline =
                    (deviceBean.isSigMesh || deviceBean.isBlueMesh) && (!deviceBean.isSigMeshWifi) && (!isSubDeviceOnlineGlobal(
                        deviceBean
                    ))
                val matterOffline = deviceBean.isTripartiteMatter && (!isSubDeviceOnlineGlobal(deviceBean))
                var beaconV2Offline: Boolean
                beaconV2Offline = isBeaconV2(deviceBean)
                if (beaconV2Offline) {
                    beaconV2Offline = !isSubDeviceOnlineGlobal(deviceBean)
                }
                if (meshOffline || matterOffline || beaconV2Offline) {
                    return 2
                } else {
                    return 1
                }
            } else {
                return 0
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return 0
        }
    }

    // 父设备（从 ThingHomeSdk 缓存查找）在线且本设备云端在线时返回 true
    private fun isSubDeviceOnlineGlobal(devBean: DeviceBean): Boolean {
        val ownerId = devBean.getParentId()
        // A device with no parent id counts as offline. Callers only reach this check for mesh,
        // Matter or BeaconV2 devices.
        if (TextUtils.isEmpty(ownerId)) {
            return false
        }
        val ownerDevBean: DeviceBean? = ThingHomeSdk.getDataInstance().getDeviceBean(ownerId)
        return ownerDevBean != null && ownerDevBean.isOnline && devBean.isCloudOnline
    }

    /**
     * 通过家庭角色管理器校验用户权限。
     *
     * @param context  调用上下文
     * @param callback 交给角色管理器的回调
     * @see IRoleManager#checkAdminPermission(Context, Function0)
     */
    fun checkRoleWithCallback(context: Context, callback: () -> Unit) {
        // The callback runs synchronously and only for admins or the owner; nothing is reported to
        // other users.
        if (isHomeAdmin()) {
            callback()
        }
    }

    // 父设备（从设备列表配置中查找）在线且本设备云端在线时返回 true
    private fun isSubDeviceOnline(config: DeviceListConfig?, devBean: DeviceBean): Boolean {
        // Like isSubDeviceOnlineGlobal, but the parent is looked up through the given config, so a
        // null config or a parent missing from it means offline.
        val ownerId = devBean.parentId
        if (TextUtils.isEmpty(ownerId)) {
            return false
        }

        val ownerDevBean: DeviceBean? =
            config?.deviceCoreProxy?.getDeviceBean(ownerId)
        return ownerDevBean != null && ownerDevBean.isOnline && devBean.isCloudOnline
    }

    /**
     * A light home: the current home while the device list runs with the light providers.
     */
    fun isLightHome(home: HomeBean?): Boolean =
        home != null && home.homeId == getCurrentHomeId() &&
            (MicroContext.findServiceByName(AbsDeviceListService::class.java.name) as AbsDeviceListService?)
                ?.getConfig()?.mockRoomProvider is LightRoomDataProvider

    /**
     * Returns the lazily resolved config above, not a fresh lookup, so a service registered later
     * is not picked up.
     */
    fun getConfig(): DeviceListConfig? {
        return deviceListConfig

    }

    fun getStandardProduct2(
        config: DeviceListConfig?,
        uiBean: HomeItemUIBean
    ): ProductBean? {
        var product: ProductBean? = null
        // The id in the ui bean is split by type: group ids go through getGroupId and device ids
        // through getDevId, and each is then looked up in the config. The result is null when the
        // config, the bean or the standard product is missing.
        if (uiBean.isGroup) {
            val groupId = ConfigUtil.getGroupId(uiBean.id)
            val groupBean: GroupBean? = config?.deviceCoreProxy?.getGroupBean(groupId)
            if (groupBean != null) {
                product =
                    LightThingDeviceManager.getInstance().getStandardProduct(groupBean.productId)
            }
        } else {
            val devId = ConfigUtil.getDevId(uiBean.id)
            val device: DeviceBean? = config?.deviceCoreProxy?.getDeviceBean(devId)
            if (device != null) {
                product =
                    LightThingDeviceManager.getInstance().getStandardProduct(device.productId)
            }
        }
        return product
    }

    /**
     * 检查房间里是否有产品类型为 0 的灯标准版设备或分组
     *
     * @return true 有，false 没有
     */
    @JvmStatic
    fun hasLightInRoom(roomBean: RoomBean?): Boolean {
        if (roomBean != null) {
            val devList: List<DeviceBean>? =
                ThingHomeSdk.getDataInstance().getRoomDeviceList(roomBean.roomId)
            // Devices are checked before groups, and the search stops at the first match. A match
            // needs both productType 0 and isLightStandard, which is stricter than
            // isLightStandardDevice, where productType 0 is enough.
            if (devList != null && !devList.isEmpty()) {
                for (device in devList) {
                    val product = LightThingDeviceManager.getInstance()
                        .getStandardProduct(device.productId)
                    if (product != null && product.productType == 0 && product.isLightStandard) {
                        return true
                    }
                }
            }
            val groupList: List<GroupBean>? =
                ThingHomeSdk.getDataInstance().getRoomGroupList(roomBean.roomId)
            if (groupList != null && !groupList.isEmpty()) {
                for (group in groupList) {
                    val product = LightThingDeviceManager.getInstance()
                        .getStandardProduct(group.productId)
                    if (product != null && product.productType == 0 && product.isLightStandard) {
                        return true
                    }
                }
            }
        }
        // A null room, or a room whose devices and groups are all empty or not matching, gives
        // false.
        return false
    }
}
