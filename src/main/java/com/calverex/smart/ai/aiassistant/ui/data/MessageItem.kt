/*
 * Defines the kinds of chat message a list can hold, each keyed by an event id and made Parcelable
 * by hand. Each subclass writes its fields in a fixed order, and its Parcel constructor reads them
 * back in that same order, so the two must change together. Fields that are never written, the
 * skill adapter and the message source, come back as null after a parcel round trip.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

import com.calverex.smart.ai.aiassistant.ui.skill.bean.MessageSource

/**
 * The sealed base holds only the event id. Each subclass overrides it, so every data class
 * includes it in equals and copy.
 */
sealed class MessageItem(open val eventId: String) : Parcelable {
    @Keep
    data class SkillMessage(
        override val eventId: String,
        @Transient
        val skillAdapter: RecyclerView.Adapter<*>? = null,
        var sessionId: String = "",
        var replaceKey: String = ""
    ) : MessageItem(eventId) {
        /**
         * Reads the three strings in the order writeToParcel writes them. A null string becomes
         * empty, and skillAdapter falls back to null.
         */
        constructor(parcel: Parcel) : this(
            eventId = parcel.readString() ?: "",
            sessionId = parcel.readString() ?: "",
            replaceKey = parcel.readString() ?: ""
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(eventId)
            parcel.writeString(sessionId)
            parcel.writeString(replaceKey)
        }

        override fun describeContents(): Int = 0

        /**
         * The companion is named CREATOR because Android looks up that static field to rebuild the
         * message from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<SkillMessage> {
            override fun createFromParcel(parcel: Parcel): SkillMessage = SkillMessage(parcel)

            override fun newArray(size: Int): Array<SkillMessage?> = arrayOfNulls(size)
        }
    }

    data class NLGMessage(
        override val eventId: String,
        val content: String,
        val isFinish: Boolean,
        val sessionId: String
    ) : MessageItem(eventId) {
        /**
         * isFinish arrives as one byte between content and sessionId, and only the value 1 means
         * true, which matches writeByte in writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            eventId = parcel.readString() ?: "",
            content = parcel.readString() ?: "",
            isFinish = parcel.readByte() == 1.toByte(),
            sessionId = parcel.readString() ?: ""
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(eventId)
            parcel.writeString(content)
            parcel.writeByte(if (isFinish) 1 else 0)
            parcel.writeString(sessionId)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<NLGMessage> {
            override fun createFromParcel(parcel: Parcel): NLGMessage = NLGMessage(parcel)

            override fun newArray(size: Int): Array<NLGMessage?> = arrayOfNulls(size)
        }
    }

    data class SourceMessage(
        override val eventId: String,
        val sessionId: String,
        val source: MessageSource? = null
    ) : MessageItem(eventId) {
        /**
         * source is never read, so an unparceled message always has a null source, even if the
         * sent one had a value.
         */
        constructor(parcel: Parcel) : this(
            eventId = parcel.readString() ?: "",
            sessionId = parcel.readString() ?: ""
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(eventId)
            parcel.writeString(sessionId)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<SourceMessage> {
            override fun createFromParcel(parcel: Parcel): SourceMessage = SourceMessage(parcel)

            override fun newArray(size: Int): Array<SourceMessage?> = arrayOfNulls(size)
        }
    }
}
