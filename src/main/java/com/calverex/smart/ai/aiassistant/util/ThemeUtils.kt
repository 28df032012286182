package com.calverex.smart.ai.aiassistant.util

import android.content.res.Configuration
import com.calverex.smart.api.MicroContext

/**
 * Whether the app shows its dark theme (the night mode of the application's configuration).
 */
fun isDarkTheme(): Boolean {
    val uiMode = MicroContext.getApplication()?.resources?.configuration?.uiMode ?: return false
    return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
