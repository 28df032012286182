/*
 * Merges each new status-condition list into the view model's effect-scope parameters. A fresh
 * EffectScopeParams is built for each list. It keeps the earlier pre-conditions and match mode,
 * and falls back to the loaded scene's values when those are unset.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.scene.core.domain.edit.EffectScopeParams
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.ConditionMatch
import kotlinx.coroutines.flow.FlowCollector

internal class StatusConditionsCollector(private val model: NormalSceneDetailViewModel) : FlowCollector<List<SceneCondition>?> {
    override suspend fun emit(statusConditions: List<SceneCondition>?) {
        // log text is built but not output
        "loadStatusCondition() statusConditions on collect: $statusConditions"
        // A null list is ignored and leaves effectScopeParamsFlow as it was.
        statusConditions?.let {
            val oldValue = model.effectScopeParamsFlow.value
            // Fields other than the three set here keep their EffectScopeParams defaults.
            val newValue = EffectScopeParams().apply {
                scenePreConditions = oldValue.scenePreConditions ?: model.normalSceneFlow.value?.preConditions
                statusConditionMatch = oldValue.statusConditionMatch ?: ConditionMatch.getByValue(model.normalSceneFlow.value?.subMatchType)

                this.statusConditions = statusConditions
            }
            model.effectScopeParamsFlow.emit(newValue)
        }
    }
}
