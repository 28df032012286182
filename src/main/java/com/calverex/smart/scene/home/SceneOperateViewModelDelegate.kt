/*
 * Declares the scene operations that a view model offers the scene list, along with the navigation
 * events it emits as a Flow. showMenu is the only default method: it builds a floating menu whose
 * actions call back into updateDelayJob and editSceneDetail. Implementers supply the other
 * members.
 */
package com.calverex.smart.scene.home

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import com.calverex.smart.eaa.api.ControlCallBack
import com.calverex.smart.scene.home.widget.DropdownMenuDataV2
import com.calverex.smart.scene.home.widget.DropdownMenuTypeV2
import com.calverex.smart.scene.home.widget.FloatMenuV2
import com.calverex.smart.scene.model.home.DelayJobChangeType
import kotlinx.coroutines.flow.Flow

internal interface SceneOperateViewModelDelegate {

    val navigationEvents: Flow<SceneNavigationAction>

    fun onSceneTapped(sceneId: String)

    fun editSceneDetail(sceneId: String)

    fun openScene(
        context: Context,
        sceneId: String,
        from: String
    )

    fun openSceneDetail(
        context: Context,
        sceneId: String,
        from: String
    )

    fun updateDelayJob(sceneId: String, op: DelayJobChangeType)

    fun executeScene(activity: Activity, sceneId: String, callback: ControlCallBack? = null)

    fun switchScene(activity: Activity, sceneId: String, callback: ControlCallBack?)

    fun showMenu(
        activity: Activity,
        sceneId: String,
        hasTimer: Boolean,
        anchorView: View,
        yOff: Int
    ) {
        // LinkedHashMap keeps insertion order, so the delay entry is added before the edit entry.
        val menuData =
            LinkedHashMap<DropdownMenuTypeV2, (String) -> Unit>()
        // With hasTimer true, the entry cancels the pending delay through EXECUTION_JOB_DELETE;
        // with hasTimer false, it adds a delay through EXECUTION_JOB_ADD. Only one of the two
        // delay items is ever present.
        menuData[if (hasTimer) {
            DropdownMenuTypeV2.CANCEL_DELAYED_EXECUTION
        } else {
            DropdownMenuTypeV2.DELAY_EXECUTION
        }] = {
            updateDelayJob(
                it,
                if (hasTimer) DelayJobChangeType.EXECUTION_JOB_DELETE else DelayJobChangeType.EXECUTION_JOB_ADD
            )
        }

        // The String the lambda receives is used as the id of the scene to edit.
        menuData[DropdownMenuTypeV2.EDIT_SCENE_DETAIL] = { editSceneDetail(it) }

        FloatMenuV2(
            activity = activity,
            sceneId = sceneId,
            menuData = DropdownMenuDataV2(menuData), anchor = anchorView
        )
            .showAt(
                Gravity.START,
                yOff
            )
    }
}
