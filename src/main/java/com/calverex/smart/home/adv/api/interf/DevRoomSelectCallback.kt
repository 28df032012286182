package com.calverex.smart.home.adv.api.interf

interface DevRoomSelectCallback {

    /**
     * The room chosen, or null when the dialog was dismissed.
     */
    fun onCompleteSelected(newRoomId: Long?)
}
