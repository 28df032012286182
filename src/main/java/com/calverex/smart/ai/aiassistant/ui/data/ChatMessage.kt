/*
 * Holds the state of one chat message and lets it pass between Android components as a Parcelable.
 * The parcel constructor reads values back in exactly the order writeToParcel writes them, so the
 * two must change together. Only part of the state travels. The fields source, userDataBuilder,
 * thinkingStepInfo, permissionGuide, thinkDialogState and recommendSkill are never written, so a
 * copy read back from a parcel has them null.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.calverex.smart.ai.aiassistant.ui.skill.bean.SourceBean
import com.calverex.smart.ai.markdown.custom.ThinkingStep

@Keep
data class ChatMessage(
    var content: String,
    val isLeft: Boolean,
    var showStatus: Boolean = true,
    var eventId: String? = null,
    var sessionId: String? = null,
    var isInterrupted: Boolean = false,
    var isFinish: Boolean = false,
    var skill: ArrayList<MessageItem.SkillMessage>? = null,
    var retryStatus: Boolean = false,
    var likeStatus: LikeStatus = LikeStatus.NONE,
    var contentImgs: ArrayList<AttachmentMessage> = ArrayList(),
    @Transient
    var source: SourceBean? = null,
    var isWebSearch: Boolean = false,
    var isHistory: Boolean = false,
    var agentKey: String = "",
    var business: String? = null,
    var userDataBuilder: AIUserData.Builder? = null,
    var thinkingStepInfo: ThinkingStep? = null,
    @Transient
    var permissionGuide: PermissionGuideUiState? = null,
    @Transient
    var thinkDialogState: ThinkDialogState? = null,
    @Transient
    var recommendSkill: ArrayList<MessageItem.SkillMessage>? = null
) : Parcelable {

    /**
     * Each boolean is read as one byte compared against 1, so any other byte value reads as false.
     * A missing string for content or agentKey becomes an empty string, and a missing attachment
     * list becomes a new empty list.
     */
    constructor(parcel: Parcel) : this(
        content = parcel.readString() ?: "",
        isLeft = parcel.readByte() == 1.toByte(),
        showStatus = parcel.readByte() == 1.toByte(),
        eventId = parcel.readString(),
        sessionId = parcel.readString(),
        isInterrupted = parcel.readByte() == 1.toByte(),
        isFinish = parcel.readByte() == 1.toByte(),
        skill = parcel.createTypedArrayList(MessageItem.SkillMessage.CREATOR),
        retryStatus = parcel.readByte() == 1.toByte(),
        likeStatus = LikeStatus.fromStatus(parcel.readInt()),
        contentImgs = parcel.createTypedArrayList(AttachmentMessage.CREATOR) ?: ArrayList(),
        source = null,
        isWebSearch = parcel.readByte() == 1.toByte(),
        isHistory = parcel.readByte() == 1.toByte(),
        agentKey = parcel.readString() ?: "",
        business = parcel.readString(),
    )

    /**
     * A field added here must be read at the same position in the parcel constructor. Otherwise
     * every later value would be read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeByte(if (isLeft) 1 else 0)
        parcel.writeByte(if (showStatus) 1 else 0)
        parcel.writeString(eventId)
        parcel.writeString(sessionId)
        parcel.writeByte(if (isInterrupted) 1 else 0)
        parcel.writeByte(if (isFinish) 1 else 0)
        // A null skill list is written as a null marker, which createTypedArrayList turns back
        // into null rather than an empty list.
        parcel.writeTypedList(skill)
        parcel.writeByte(if (retryStatus) 1 else 0)
        parcel.writeInt(likeStatus.status)
        parcel.writeTypedList(contentImgs)
        parcel.writeByte(if (isWebSearch) 1 else 0)
        parcel.writeByte(if (isHistory) 1 else 0)
        parcel.writeString(agentKey)
        parcel.writeString(business)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(parcel: Parcel): ChatMessage {
            return ChatMessage(parcel)
        }

        override fun newArray(size: Int): Array<ChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
