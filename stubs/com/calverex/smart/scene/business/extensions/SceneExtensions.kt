// Stand-in for the scene business library's scene, condition and action helpers.
@file:JvmName("SceneExtensions")
package com.calverex.smart.scene.business.extensions

import android.content.Context
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.DeviceUtil
import com.calverex.smart.scene.business.util.MapUtil
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.condition.SceneCondition

/** An invalid scene (one whose devices or services are gone) cannot be picked. */
fun NormalScene.isSelectable(): Boolean = outOfWork == 0

/** Whether this device can run the conditions: map conditions need a map. */
fun checkConditionsAvailable(conditions: List<SceneCondition>?, context: Context): Boolean {
    if (MapUtil.containsMapCondition(conditions) && !MapUtil.isMapAvailable(context)) {
        L.w("SceneExtensions", "map condition without a map")
        return false
    }
    return true
}

fun List<SceneCondition>?.checkConditionsEditable(context: Context): Boolean = checkConditionsAvailable(this, context)

/** A device condition shows its device's icon; other conditions keep their own. */
fun SceneCondition.conditionIconUrl(): String? =
    DeviceUtil.getDeviceBean(entityId)?.iconUrl ?: iconUrl

fun SceneAction.actionDevIcon(): String? = DeviceUtil.getDeviceBean(entityId)?.iconUrl ?: devIcon
