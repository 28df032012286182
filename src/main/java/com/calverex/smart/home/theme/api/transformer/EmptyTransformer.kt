/*
 * Passes the current value through unchanged, ignoring theme, region and dark mode.
 */
package com.calverex.smart.home.theme.api.transformer

import com.calverex.smart.home.theme.api.HomeTheme
import com.calverex.smart.home.theme.api.PropertyTransformer

/** Keeps the value as it is. */
class EmptyTransformer : PropertyTransformer<Any?> {
    /**
     * Returns currentColor as given, null included.
     */
    override fun transform(homeTheme: HomeTheme?, region: Int, isDarkMode: Boolean, currentColor: Any?): Any? = currentColor
}
