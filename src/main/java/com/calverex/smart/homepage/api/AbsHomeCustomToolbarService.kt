package com.calverex.smart.homepage.api

import android.view.MenuItem
import com.calverex.smart.api.service.MicroService

/**
 * A toolbar of the app's own on the home page: its menu and whether it hides the avatar.
 */
abstract class AbsHomeCustomToolbarService : MicroService() {

    abstract fun hasMenu(): Boolean

    abstract fun menuRes(): Int

    abstract fun setMenuClickProcessor(processor: MenuClickProcessor)

    abstract fun onMenuItemClick(item: MenuItem)

    abstract fun hideAvatar(): Boolean
}
