// Stand-in for the common card API's card view model (a card's data model tied to its host's life).
package com.calverex.smart.common_card_api

interface IViewModel {
    fun onCreate()
    fun onDestroy()
}
