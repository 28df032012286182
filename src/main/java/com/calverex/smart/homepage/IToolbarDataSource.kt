package com.calverex.smart.homepage

import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.LiveData

/**
 * What a page's toolbar shows: its title view or the home name, the avatar, and the add menu.
 */
interface IToolbarDataSource {

    /**
     * A title view of the page's own, or null for the default one.
     */
    fun titleView(): View?

    fun homeName(): LiveData<String>?

    fun avatarUrl(): LiveData<String>?

    fun titleVisible(): LiveData<Boolean>?

    fun addMenuIcon(): Drawable?

    fun addMenuTag(): String?
}
