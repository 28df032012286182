// Stand-in for the mini app engine: the navigation bar and capsule APIs a page answers.
package com.zenlanex.smart.gzlminiapp.core.api.navigationbar

import com.zenlanex.smart.gzlminiapp.core.api.bean.GZLBoardItem

interface NavigationBarProtocol {
    fun showMenuButton()
    fun hideMenuButton()
    fun hideNavigationBarLoading(callBack: VoidCallBack?)
    fun showNavigationBarLoading(callback: VoidCallBack?)
    fun hideHomeButton(callBack: VoidCallBack?)
    fun setNavigationBarColor(frontColorIn: String?, backgroundColorIn: String?, animation: AnimPropObject?, callBack: VoidCallBack?)
    fun setNavigationBarTitle(title: String?, callBack: VoidCallBack?)
    fun setPrimaryBoardMenus(isCurrentPageOnly: Boolean, menu: List<GZLBoardItem>)
    fun setSecondaryBoardMenus(isCurrentPageOnly: Boolean, menu: List<GZLBoardItem>)
    fun addBoardRedBot(key: String, isCurrentPageOnly: Boolean)
    fun removeBoardRedBot(key: String, isCurrentPageOnly: Boolean)
}
