/*
 * Logs each emitted condition match and forwards its type to the fragment's view model, so the
 * view model's match type follows the flow.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.constant.ConditionMatch
import kotlinx.coroutines.flow.FlowCollector

internal class MatchTypeCollector(
    private val fragment: LightSceneStepNormalSceneFragment
) : FlowCollector<ConditionMatch> {

    override suspend fun emit(value: ConditionMatch) {
        L.i("matchType-", "matchType:$value")
        fragment.viewModel.updateMatchType(value.type)
    }
}
