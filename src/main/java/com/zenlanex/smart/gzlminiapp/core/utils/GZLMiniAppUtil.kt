package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.widget.pop.GZLWidgetDialogControl

object GZLMiniAppUtil {

    /**
     * Whether no widget dialog shows now, so a widget url that looks open may be opened again.
     */
    @JvmStatic
    fun isWidgetDialogClosed(): Boolean = GZLWidgetDialogControl.isEmpty()
}
