/*
 * Gives the current home's id, name and cached HomeBean, looking up the family service anew on
 * each call.
 */
package com.calverex.security.vas.base.util

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean

/**
 * The current home that the value-added pages work on.
 */
object ArmedHomeUtil {
    /**
     * When no family service is found, the id is 0 and the name null.
     */
    private val familyService: AbsFamilyService?
        get() = MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?

    fun getHomeId(): Long = familyService?.currentHomeId ?: 0L

    fun getHomeName(): String? = familyService?.currentFamilyName

    fun getArmedHome(): HomeBean? = ThingHomeSdk.getDataInstance().getHomeBean(getHomeId())
}
