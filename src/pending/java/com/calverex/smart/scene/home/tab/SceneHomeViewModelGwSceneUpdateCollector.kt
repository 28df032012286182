/*
 * Filters gateway scene updates to the current relation and asks the view model to sync the named
 * rule.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.home.SceneUpdateModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects gateway scene updates of the current relation
 *
 */
internal class SceneHomeViewModelGwSceneUpdateCollector(private val viewModel: SceneHomeViewModel) :
    FlowCollector<SceneUpdateModel> {

    override suspend fun emit(value: SceneUpdateModel) {
        // Updates whose relationId differs, compared as text, from the current one are ignored.
        if (RelationUtil.getRelationId().toString().compareTo(value.relationId) == 0) {
            val ruleId = value.ruleId
            // An update with an empty ruleId is skipped without logging.
            if (ruleId.isNotEmpty()) {
                L.i("SceneHomeViewModel", "relationId: ${value.relationId} gwId syncing...")
                viewModel.syncGatewayScene(ruleId)
            }
        }
    }

}
