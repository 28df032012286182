package com.calverex.security.vas.message.api

import android.content.Context
import com.calverex.smart.api.service.MicroService

abstract class VasMessageService : MicroService() {
    abstract fun launch(context: Context)
}
