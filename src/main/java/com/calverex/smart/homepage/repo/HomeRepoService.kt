package com.calverex.smart.homepage.repo

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService
import com.calverex.smart.homepage.repo.api.IHomeCoreProxy
import com.calverex.smart.homepage.repo.api.IHomeRepo
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class HomeRepoService : AbsHomeRepoService() {

    private val proxy = object : IHomeCoreProxy {
        override val user: User?
            get() = ThingHomeSdk.getUserInstance().user
    }

    private val repo = object : IHomeRepo {
        override fun getHomeManager(): ThingHomeManager = ThingHomeSdk.getHomeManagerInstance()
    }

    override fun getDeviceCoreProxy(): IHomeCoreProxy = proxy

    override fun getRepo(): IHomeRepo = repo
}
