package com.calverex.smart.scene.home.tab

import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.result.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collect device data ready
 *
 */
internal class SceneHomeViewModelDeviceBeanReadyCollector(private val viewModel: SceneHomeViewModel) :
    FlowCollector<Result.Success<Boolean>?> {

    /**
     * Null values are ignored.
     */
    override suspend fun emit(value: Result.Success<Boolean>?) {
        if (value != null) {
            // Refresh only once per relation, after the device data became ready
            if (viewModel.deviceReadyMap[RelationUtil.getRelationId()] == false) {
                // Set to true before refreshing, so a repeated signal for the same relation does
                // not refresh again.
                viewModel.deviceReadyMap[RelationUtil.getRelationId()] = true
                viewModel.refreshSceneList()
            }
        }
    }
}
