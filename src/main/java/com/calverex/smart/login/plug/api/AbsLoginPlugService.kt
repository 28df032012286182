package com.calverex.smart.login.plug.api

import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.service.MicroService

abstract class AbsLoginPlugService : MicroService(), IPlugLoginApi {

    companion object {
        @JvmStatic
        val instance: AbsLoginPlugService?
            get() = MicroContext.findServiceByInterface(AbsLoginPlugService::class.java.name)
    }
}
