package com.calverex.smart.scene.home.tab

import com.calverex.smart.api.MicroContext
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService

private object DynamicDrawableServiceLookup : () -> AbsDynamicDrawableService? {
    /**
     * Keyed by class name; a missing service yields null rather than throwing.
     */
    override fun invoke(): AbsDynamicDrawableService? =
        MicroContext.findService(AbsDynamicDrawableService::class.java.name) as AbsDynamicDrawableService?
}
