package com.calverex.smart.home.theme.api

import android.view.View
import com.calverex.smart.api.service.MicroService

/** Applies the current home theme to the views and system bars of the home pages, by key. */
abstract class AbsHomeThemeService : MicroService() {

    abstract fun applyTheme(view: View, key: String, transformer: PropertyTransformer<*>?)

    fun applyTheme(view: View, key: String) = applyTheme(view, key, null)

    abstract fun initSystemBarColor(key: String, color: Int)

    abstract fun initSystemBarColor(key: String, transformer: PropertyTransformer<Int>)
}
