/*
 * Handles the server's reply to a dislike request for one chat message. On success it resets the
 * message's feedback to none, asks the dialog container to redraw that message and shows a short
 * toast. A failure is ignored.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.widget.Toast
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.LikeStatus
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.uispecs.component.toast.ThingToast

/** Result listener for the dislike request. */
class DislikeResultListener(
    private val message: ChatMessage,
    private val activity: AIChatActivity,
) : Business.ResultListener<Boolean> {
    override fun onSuccess(
        bizResp: BusinessResponse?,
        result: Boolean?,
        apiName: String?,
    ) {
        // Set before replaceMessage is called, so the message object handed to the container
        // already carries NONE.
        message.likeStatus = LikeStatus.NONE
        activity.binding.dialogContainer.replaceMessage(message)
        ThingToast.showToast(
            activity.binding.root.context,
            activity.binding.root.context.getString(R.string.ai_chat_feedback_cleared),
            Toast.LENGTH_SHORT,
        )
    }

    /**
     * On failure nothing changes: the message keeps its previous status and no toast is shown.
     */
    override fun onFailure(bizResp: BusinessResponse?, extra: Boolean?, apiName: String?) = Unit
}
