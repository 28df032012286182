/*
 * Declares the service through which the home page reaches home data. One interface gives the home
 * manager; the other gives the user, devices, groups, home device lists, and the SDK's data and
 * mesh managers.
 */
package com.calverex.smart.homepage.repo.api

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.sdk.ThingBleMeshManager
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * Where the home page reads the signed-in user and the home's data.
 */
abstract class AbsHomeRepoService : MicroService() {

    /**
     * Callers must handle null, since the declared type allows it.
     */
    abstract fun getDeviceCoreProxy(): IHomeDeviceCoreProxy?

    abstract fun getRepo(): IHomeRepo
}

interface IHomeRepo {
    fun getHomeManager(): ThingHomeManager
}

interface IHomeDeviceCoreProxy {
    val user: User?

    fun getDeviceBean(devId: String?): DeviceBean?

    fun getGroupBean(groupId: Long): GroupBean?

    fun getHomeDeviceList(homeId: Long): List<DeviceBean>?

    fun getHomeDataManager(): ThingHomeDataManager

    fun getBleMeshManager(): ThingBleMeshManager
}
