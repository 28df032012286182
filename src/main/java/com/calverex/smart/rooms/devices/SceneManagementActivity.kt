/*
 * Sets up the scene management screen. It inflates its layout and colors the system bar with the
 * theme's b1 value.
 */
package com.calverex.smart.rooms.devices

import android.os.Bundle
import com.calverex.smart.home.adv.R
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity

class SceneManagementActivity : BaseActivity() {

    override fun getPageName(): String {
        return "SceneManagementActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_management)
        // b1 feeds both the bar color and the isLightColor flag, so changing the color also
        // changes the flag passed with it.
        ThingTheme.let {
            CommonUtil.setSystemBarColor(
                this,
                it.b1,
                true,
                it.isLightColor(it.b1)
            )
        }
    }
}
