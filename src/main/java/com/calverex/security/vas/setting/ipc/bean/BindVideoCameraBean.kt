/*
 * Carries a camera row's data, plus the mutable state the list button shows: counting, opened,
 * countdown seconds and plan type.
 */
package com.calverex.security.vas.setting.ipc.bean

class BindVideoCameraBean(
    val itemType: Int,
    val devId: String,
    val uuid: String,
    val name: String?,
    val iconUrl: String?,
    val roomName: String,
    var langMap: LinkedHashMap<String, String>,
    val isShared: Boolean
) {
    var isCount = false
    var isOpened = false
    var isOwnerBind = false
    var countDown = 0
        private set
    var type = ""
        private set

    fun setConutDown(countDown: Int) {
        this.countDown = countDown
    }

    /**
     * Null becomes "", the same as an unset type.
     */
    fun setType(type: String?) {
        this.type = type ?: ""
    }
}
