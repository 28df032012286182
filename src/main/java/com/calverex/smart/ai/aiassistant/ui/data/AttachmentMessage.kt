/*
 * Carries one chat attachment and implements Parcelable by hand. writeToParcel writes bizUrl,
 * publicUrl, the type's ordinal, displayFileName and localPath, and the Parcel constructor reads
 * them back in that order. CREATOR calls that constructor when Android rebuilds the object.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AttachmentMessage(
    val bizUrl: String,
    val publicUrl: String,
    val attachmentType: ChatAttachmentType = ChatAttachmentType.IMAGE,
    val displayFileName: String = "",
    val localPath: String = "",
) : Parcelable {
    /**
     * A null string read from the parcel becomes empty, so the non-null fields always get a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        // Out-of-range ordinals fall back to IMAGE
        ChatAttachmentType.values().getOrElse(parcel.readInt()) { ChatAttachmentType.IMAGE },
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    /**
     * The write order must match the reads in the Parcel constructor, or every later field is
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bizUrl)
        parcel.writeString(publicUrl)
        // Stored by ordinal, so reordering ChatAttachmentType constants changes which type a
        // parcel written earlier maps back to.
        parcel.writeInt(attachmentType.ordinal)
        parcel.writeString(displayFileName)
        parcel.writeString(localPath)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AttachmentMessage> {
        override fun createFromParcel(parcel: Parcel): AttachmentMessage {
            return AttachmentMessage(parcel)
        }

        override fun newArray(size: Int): Array<AttachmentMessage?> {
            return arrayOfNulls(size)
        }
    }
}
