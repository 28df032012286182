package com.calverex.smart.homepage.repo.api

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.home.sdk.ThingHomeManager

/**
 * Where the home page reads the signed-in user and the home's data.
 */
abstract class AbsHomeRepoService : MicroService() {

    abstract fun getDeviceCoreProxy(): IHomeCoreProxy?

    abstract fun getRepo(): IHomeRepo
}

interface IHomeRepo {
    fun getHomeManager(): ThingHomeManager
}

interface IHomeCoreProxy {
    val user: User?
}
