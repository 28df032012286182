// Stand-in for the scene business library's router shortcuts.
package com.calverex.smart.scene.business.util

import android.content.Context
import com.calverex.smart.api.router.UrlRouter

object RouterManager {

    fun goPersonalCenter(context: Context) {
        UrlRouter.open(context, "thingSmart://personal_info")
    }

    fun navigate(context: Context) {
        UrlRouter.open(context, "thingSmart://scene_log")
    }
}
