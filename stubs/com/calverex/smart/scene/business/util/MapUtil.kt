// Stand-in for the scene business library's map helper: no map SDK is present, so maps are unavailable.
package com.calverex.smart.scene.business.util

import android.content.Context
import com.calverex.smart.scene.model.condition.SceneCondition

object MapUtil {

    /** Condition entity type of a geofence (arriving at or leaving a place on the map). */
    const val ENTITY_TYPE_GEOFENCE = 10

    fun isMapAvailable(context: Context): Boolean = false

    fun containsMapCondition(conditions: List<SceneCondition>?): Boolean =
        conditions?.any { it.entityType == ENTITY_TYPE_GEOFENCE } == true
}
