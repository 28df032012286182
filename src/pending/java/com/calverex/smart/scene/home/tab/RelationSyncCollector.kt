/*
 * Collects relation IDs; for each one it logs the ID, then asks the view model to refresh the
 * scene list, relation, home and page data, in that order.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.flow.FlowCollector

internal class RelationSyncCollector(private val viewModel: SceneHomeViewModel) : FlowCollector<Long> {
    override suspend fun emit(relationId: Long) {
        L.i("SceneHomeViewModel", "syncSceneData on relationId: $relationId")
        viewModel.refreshSceneList()
        viewModel.refreshRelationData()
        viewModel.refreshHomeData()
        viewModel.refreshPageData()
    }
}
