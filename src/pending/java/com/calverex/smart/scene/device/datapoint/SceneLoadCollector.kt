/*
 * Copies a loaded scene into the view model: panel info, whether it is the all-devices panel,
 * whether actions are selectable, and its actions. A result without data changes nothing.
 */
package com.calverex.smart.scene.device.datapoint

import com.calverex.smart.scene.business.extensions.B
import com.calverex.smart.scene.business.extensions.n
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.constant.PanelType
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.data
import kotlinx.coroutines.flow.FlowCollector

internal class SceneLoadCollector(
    private val model: ActionDatapointListViewModel,
    private val actionType: String?,
) : FlowCollector<Result<NormalScene>> {
    override suspend fun emit(result: Result<NormalScene>) {
        result.data?.let { normalScene: NormalScene ->
            model.panelInfo = B(normalScene)
            model.setAllDevicesPanel(normalScene.panelType == PanelType.ALL_DEVICES.ordinal)
            // Selectable when the scene is bound for a panel and n() holds, or an action type was
            // given, but never while the scene is locked.
            model.isSelectable =
                (normalScene.isBoundForPanel && normalScene.n() || actionType != null) && !model.isSceneLocked
            normalScene.actions?.let { actions: List<SceneAction> ->
                model.setSceneActions(actions)
            }
        }
    }
}
