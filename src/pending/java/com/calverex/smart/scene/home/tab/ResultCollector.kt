/*
 * Collects Result<Boolean> values and hides the fragment's more icon on every emission, without
 * reading the result's content.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.flow.FlowCollector

private class ResultCollector(
    private val fragment: SceneViewPagerFragment,
) : FlowCollector<Result<Boolean>> {

    override suspend fun emit(value: Result<Boolean>) {
        handleResult(value)
    }

    private fun handleResult(result: Result<Boolean>) {
        fragment.hideMoreIcon()
    }
}
