/*
 * Handles the result of deleting the scene shown in SceneDetailActivity. It first reports a delete
 * event carrying the success flag. On success it announces the deletion, shows a success toast,
 * sends the RN delete callback and closes the screen. On an error it shows the exception message.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.scene.construct.R
import com.calverex.smart.scene.business.service.SceneEventAction
import com.calverex.smart.scene.business.service.notifySceneDeleted
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.model.result.getData
import com.calverex.smart.scene.model.rn.RNCallbackActionEnum
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum
import kotlinx.coroutines.flow.FlowCollector

/**
 * 删除结果收集器
 */
internal class DeleteResultCollector(private val activity: SceneDetailActivity) : FlowCollector<Result<Boolean>> {
    override suspend fun emit(value: Result<Boolean>) {
        // The event is reported only while the view model holds a current scene; success means
        // getData() equals true, so a null value counts as failure.
        activity.viewModel.sceneState.value?.let {
            activity.sceneEvent(
                it,
                SceneEventAction.SCENE_EVENT_TYPE_DELETE.action,
                value.getData()==true
            )
        }
        if (value.getData()== true) {
            activity.notifySceneDeleted(activity.sceneId)
            val msg = activity.getString(R.string.delete_success)
            UIUtil.showToast(activity, msg, ThingCommonToastStyleEnum.SUCCESS)
            activity.viewModel.notifyRnCallback(activity.sceneId,
                RNCallbackActionEnum.TYPE_DELETE_SCENE
            )
            // The screen is finished only after the notification, toast and callback have all been
            // issued.
            activity.finish()
        } else {
            // A non-error result without a true value, or an error with a null message, shows
            // nothing.
            if (value is Result.Error) {
                value.exception.message?.let {
                    UIUtil.showToast(activity, it, ThingCommonToastStyleEnum.ERROR)
                }
            }
        }
    }
}
