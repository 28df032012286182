/*
 * A closed hierarchy of extra values: an entry code, or a panel target that is either a device or
 * a group, each giving its value as a string through extraValue.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

sealed interface MiniAppExtraInfo {
    val extraValue: String?

    data class EntryCodeExtra(val entryCode: String) : MiniAppExtraInfo {
        override val extraValue: String
            get() = entryCode
    }

    sealed interface PanelExtra : MiniAppExtraInfo

    data class DeviceExtra(val deviceId: String) : PanelExtra {
        override val extraValue: String
            get() = deviceId
    }

    /**
     * The numeric id is returned as decimal text, so 42L gives "42".
     */
    data class GroupExtra(val groupId: Long) : PanelExtra {
        override val extraValue: String
            get() = groupId.toString()
    }
}
