// Stand-in for the scene business library's home theme lookup.
package com.calverex.smart.scene.business.util

import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.home.theme.api.getService

object HomeThemeUtil {

    fun getHomeThemeService(): AbsHomeThemeService? = getService(AbsHomeThemeService::class)
}
