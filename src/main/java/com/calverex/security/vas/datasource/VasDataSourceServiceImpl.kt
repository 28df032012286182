package com.calverex.security.vas.datasource

import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class VasDataSourceServiceImpl : VasDataSourceService() {
    override fun getCurrentHomeId(): Long =
        (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)?.currentHomeId ?: 0L
}
