package com.calverex.smart.home.theme.api

/** Turns a themed property (a colour, a drawable) into the value a page shows. */
interface PropertyTransformer<T> {
    fun transform(homeTheme: HomeTheme?, region: Int, isDarkMode: Boolean, currentColor: T?): T
}
