package com.calverex.smart.homepage.repo.api

import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.service.MicroService

/**
 * Where the home page reads the signed-in user and the home's data.
 */
abstract class AbsHomeRepoService : MicroService() {

    abstract fun getDeviceCoreProxy(): IHomeCoreProxy?
}

interface IHomeCoreProxy {
    val user: User?
}
