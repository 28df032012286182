package com.calverex.smart.homepage.repo

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService
import com.calverex.smart.homepage.repo.api.IHomeCoreProxy
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class HomeRepoService : AbsHomeRepoService() {

    private val proxy = object : IHomeCoreProxy {
        override val user: User?
            get() = ThingHomeSdk.getUserInstance().user
    }

    override fun getDeviceCoreProxy(): IHomeCoreProxy = proxy
}
