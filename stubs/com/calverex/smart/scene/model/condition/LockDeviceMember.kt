// Stand-in for the scene SDK's lock member bean (a member of a door lock that a condition names).
package com.calverex.smart.scene.model.condition

data class LockDeviceMember(
    val memberId: Long,
    val memberName: String? = null,
    val memberAvatar: String? = null,
    var checked: Boolean = false
)
