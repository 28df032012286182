/*
 * Forwards each loaded pre-condition result into the view model's preConditionsFlow, after logging
 * its data as JSON.
 */
package com.calverex.smart.scene.construct.detail

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.edit.PreCondition
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import kotlinx.coroutines.flow.FlowCollector

internal class PreConditionsCollector(private val model: NormalSceneDetailViewModel) : FlowCollector<Result<List<PreCondition?>?>> {
    override suspend fun emit(value: Result<List<PreCondition?>?>) {
        L.i("EditScene", "loadEditingPreConditionsUseCase on collect, it.data: ${JSON.toJSONString(value.data)}")
        // The Result wrapper is dropped here; only its data, which may be null, reaches
        // preConditionsFlow.
        model.preConditionsFlow.emit(value.data)
    }
}
