/*
 * Options for fetchPanelAgentInfo: an integer fetch mode tagged with the FetchType annotation,
 * plus a backgroundRefresh flag.
 */
package com.calverex.smart.ai.assistant.data

import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy

data class PanelAgentInfoOptions(
    @FetchType val fetchType: Int,
    val backgroundRefresh: Boolean,
) {
    @Retention(RetentionPolicy.RUNTIME)
    annotation class FetchType {
        companion object
    }
}
