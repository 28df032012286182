// Stand-in for the light home kit's listener of the home tab being shown or left.
package com.calverex.smart.homepage.light.room.tab

interface IRoomTabChangeListener {
    fun onTabShown()
    fun onTabHidden()
}
