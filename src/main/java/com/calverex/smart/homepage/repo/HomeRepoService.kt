/*
 * Registered service that gives the home page its data sources. The device core proxy and the home
 * repo are single objects that forward calls to the home SDK's singletons, fetched anew on each
 * call. The proxy reads the user, devices, groups and home device lists through the SDK data
 * manager.
 */
package com.calverex.smart.homepage.repo

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingBleMeshManager
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService
import com.calverex.smart.homepage.repo.api.IHomeDeviceCoreProxy
import com.calverex.smart.homepage.repo.api.IHomeRepo
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class HomeRepoService : AbsHomeRepoService() {

    private val proxy = object : IHomeDeviceCoreProxy {
        override val user: User?
            get() = ThingHomeSdk.getUserInstance().user

        // Returns null for a null id without asking the data manager.
        override fun getDeviceBean(devId: String?) = devId?.let { getHomeDataManager().getDeviceBean(it) }

        override fun getGroupBean(groupId: Long) = getHomeDataManager().getGroupBean(groupId)

        override fun getHomeDeviceList(homeId: Long) = getHomeDataManager().getHomeDeviceList(homeId)

        override fun getHomeDataManager(): ThingHomeDataManager = ThingHomeSdk.getDataInstance()

        override fun getBleMeshManager(): ThingBleMeshManager = ThingBleMeshManager.getInstance()
    }

    private val repo = object : IHomeRepo {
        override fun getHomeManager(): ThingHomeManager = ThingHomeSdk.getHomeManagerInstance()
    }

    /**
     * Returns the same non-null proxy each time, although the base type allows null.
     */
    override fun getDeviceCoreProxy(): IHomeDeviceCoreProxy = proxy

    override fun getRepo(): IHomeRepo = repo
}
