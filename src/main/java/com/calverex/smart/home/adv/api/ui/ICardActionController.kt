package com.calverex.smart.home.adv.api.ui

/**
 * What a card's view may ask the home page to do.
 */
interface ICardActionController {

    /**
     * Opens the home editing page; index and distance say where to scroll to (-1 for none).
     */
    fun editHome(index: Int, distance: Int)

    fun addCard()

    fun updateName(name: String)

    fun entryAllDevicePage()

    fun entryAllRoomPage()
}
