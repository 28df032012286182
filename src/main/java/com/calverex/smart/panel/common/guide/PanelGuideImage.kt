package com.calverex.smart.panel.common.guide

import android.os.Parcel
import android.os.Parcelable

/**
 * One page of a panel's image guide: the picture, and the wiki page or link a tap on it opens.
 */
class PanelGuideImage(
    val imageUrl: String?,
    val wikiUrl: String? = null,
    val linkUrl: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(wikiUrl)
        parcel.writeString(linkUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PanelGuideImage> {
        override fun createFromParcel(parcel: Parcel): PanelGuideImage = PanelGuideImage(parcel)

        override fun newArray(size: Int): Array<PanelGuideImage?> = arrayOfNulls(size)
    }
}
