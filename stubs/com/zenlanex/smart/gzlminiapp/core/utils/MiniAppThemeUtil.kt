// Stand-in for the mini app engine: a page config's title and colours put on its navigation bar.
package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar

object MiniAppThemeUtil {
    @JvmStatic
    fun isDarkMode(): Boolean = android.content.res.Resources.getSystem().configuration.uiMode and
        android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun apply(miniApp: MiniApp?, config: MiniAppPageConfig, navigationBar: GZLNavigationBar?, updateTitle: Boolean?) {
        navigationBar ?: return
        if (updateTitle == true) {
            navigationBar.setNavigationBarTitle(config.getNavigationBarTitleText(miniApp) ?: miniApp?.name, null)
        }
        navigationBar.setNavigationBarColorAnim(
            config.getNavigatorBarTextColor(miniApp?.getThemeMode()),
            config.getNavigationBarBackgroundColor(miniApp?.getThemeMode()), null, null, null
        )
    }
}
