package com.calverex.smart.scene.core.domain.edit

import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.ConditionMatch

/**
 * Where and when an automation applies: its pre-conditions (effective period) and its status
 * conditions with how they match.
 */
class EffectScopeParams {
    var scenePreConditions: List<SceneCondition>? = null
    var statusConditionMatch: ConditionMatch? = null
    var statusConditions: List<SceneCondition>? = null
}
