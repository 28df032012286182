package com.calverex.smart.homepage.light.room.tab

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calverex.smart.api.tab.BaseTabWidget
import com.calverex.smart.homepage.light.room.dpc.LightRoomDSLFragment

/** The light home page as the home's room tab. */
class LightRoomTabGetter : BaseTabWidget() {
    override fun getFragment(): Fragment {
        val fragment = LightRoomDSLFragment.getInstance()
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putBoolean("asTab", true) }
        return fragment
    }
}
