/*
 * Supplies the light room page as a home tab: its fragment is flagged to run as a tab, and its
 * indicator is built from the shared tab config with the room tab title.
 */
package com.calverex.smart.homepage.light.room.tab

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.calverex.smart.api.tab.BaseTabWidget
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.tab.ThingTabConfig
import com.calverex.smart.homepage.light.room.dpc.LightRoomDSLFragment

/** The light home page as the home's room tab. */
class LightRoomTabGetter : BaseTabWidget() {
    override fun getFragment(): Fragment {
        val fragment = LightRoomDSLFragment.getInstance()
        // Keeps any arguments already on the fragment and only adds the tab flag.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putBoolean("asTab", true) }
        return fragment
    }

    override fun getIndicatorView(context: Context): View =
        ThingTabConfig.getInstance().createTabItemUi(context).apply { setTitle(R.string.light_room_tab_title) }.contentView
}
