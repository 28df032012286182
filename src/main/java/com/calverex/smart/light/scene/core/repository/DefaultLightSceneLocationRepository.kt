/*
 * Reads the city name from the home bean the SDK data instance holds for homeId, giving null when
 * there is no such bean or no geoName.
 */
package com.calverex.smart.light.scene.core.repository

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.light.scene.api.repository.LightSceneLocationRepository
import javax.inject.Inject

class DefaultLightSceneLocationRepository @Inject constructor() : LightSceneLocationRepository {

    override fun getCityName(homeId: Long): String? = ThingHomeSdk.getDataInstance().getHomeBean(homeId)?.geoName
}
