/*
 * Handles the server's reply to a like or unlike request for one chat message. Only a success
 * changes anything. Status 1 sets LIKE and status 3 sets NONE, and each redraws the message
 * through the dialog container and shows a toast. Any other status, and any failure, leaves the
 * message as it was.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.widget.Toast
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.LikeStatus
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.uispecs.component.toast.ThingToast

/** Result listener for the like request; [status] 1 marks the message liked, 3 clears it. */
class LikeResultListener(
    private val status: Int,
    private val activity: AIChatActivity,
    private val message: ChatMessage,
) : Business.ResultListener<Boolean> {
    override fun onSuccess(
        bizResp: BusinessResponse?,
        result: Boolean?,
        apiName: String?,
    ) {
        // The result value is not read; only the status given at construction picks the branch.
        if (status == 1) {
            ThingToast.showToast(
                activity.binding.root.context,
                activity.binding.root.context.getString(R.string.ai_chat_feedback_liked),
                Toast.LENGTH_SHORT,
            )
            message.likeStatus = LikeStatus.LIKE
            activity.binding.dialogContainer.replaceMessage(message)
        } else if (status == 3) {
            message.likeStatus = LikeStatus.NONE
            activity.binding.dialogContainer.replaceMessage(message)
            ThingToast.showToast(
                activity.binding.root.context,
                activity.binding.root.context.getString(R.string.ai_chat_feedback_cleared),
                Toast.LENGTH_SHORT,
            )
        }
    }

    /**
     * Failures are dropped without feedback to the user.
     */
    override fun onFailure(bizResp: BusinessResponse?, extra: Boolean?, apiName: String?) = Unit
}
