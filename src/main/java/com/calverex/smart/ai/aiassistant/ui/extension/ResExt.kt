/*
 * Looks up string resources through the application context, so callers need no Context of their
 * own.
 */
package com.calverex.smart.ai.aiassistant.ui.extension

import androidx.annotation.StringRes
import com.calverex.smart.api.MicroContext

fun resString(@StringRes id: Int): String = MicroContext.getApplication().getString(id)

fun formatResString(@StringRes id: Int, vararg args: Any?): String =
    MicroContext.getApplication().getString(id, *args)
