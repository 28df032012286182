/*
 * Unwraps each loaded status-conditions result and pushes only its condition list into the view
 * model's sceneConditionsFlow, after logging the raw data as JSON.
 */
package com.calverex.smart.scene.construct.detail

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.StatusConditions
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import kotlinx.coroutines.flow.FlowCollector

internal class SceneConditionsCollector(private val model: NormalSceneDetailViewModel) : FlowCollector<Result<StatusConditions<SceneCondition>?>> {
    override suspend fun emit(value: Result<StatusConditions<SceneCondition>?>) {
        L.i("EditScene", "loadEditStatusConditionsUseCase on collect, it.data: ${JSON.toJSONString(value.data)}")
        // Null data emits null rather than being skipped, so collectors of sceneConditionsFlow
        // must handle null.
        model.sceneConditionsFlow.emit(value.data?.conditions)
    }
}
