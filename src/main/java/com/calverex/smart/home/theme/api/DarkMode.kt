package com.calverex.smart.home.theme.api

import android.content.res.Configuration
import com.calverex.smart.api.MicroContext

/**
 * Whether the app shows its night colours.
 */
fun isDarkMode(): Boolean =
    MicroContext.getApplication().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
