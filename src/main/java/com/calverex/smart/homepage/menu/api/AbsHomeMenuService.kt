package com.calverex.smart.homepage.menu.api

import android.app.Activity
import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.homepage.menu.item.AddMenuItem

/**
 * The home page's menu: its entries (by tag), their visibility, and the toolbar it hangs on.
 */
abstract class AbsHomeMenuService : MicroService() {

    abstract fun bindToolbar(context: Context, lifecycleOwner: LifecycleOwner, toolbar: Toolbar)

    /**
     * Asks the entries of these tags to check again whether they show; the callback runs when done.
     */
    abstract fun refreshMenuItems(tags: Array<String>, callback: Runnable? = null)

    abstract fun isMenuVisible(tag: String): Boolean

    /**
     * Does what a click on the entry of this tag does.
     */
    abstract fun openMenu(activity: Activity, tag: String)

    /**
     * Adds the toolbar's add entry; it shows once the toolbar is bound.
     */
    abstract fun addMenuItem(item: AddMenuItem)

    /**
     * The toolbar has its title, avatar and menu entries.
     */
    abstract fun onToolbarInitialized()
}
