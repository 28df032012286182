package com.calverex.smart.family.base.share

import androidx.lifecycle.ViewModel
import com.calverex.smart.family.bean.CustomRole
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeMember

/**
 * The roles of a home for inviting or changing a member: the viewer's role in the home and the
 * home's custom roles, and the role picked for the invitation.
 */
class InviteMemberRoleViewModel : ViewModel() {

    class RoleInfo(val viewerRole: Int, val roles: List<CustomRole>)

    var homeId: Long = 0L
    var roleInfo: RoleInfo? = null
        private set
    var inviteRole: Int = 0
        private set
    var inviteCustomRole: CustomRole? = null
        private set

    val homeRoleList: List<CustomRole>?
        get() = roleInfo?.roles

    fun loadHomeRoles() {
        val home = ThingHomeDataManager.getInstance().getHomeBean(homeId) ?: return
        roleInfo = RoleInfo(home.role, ThingHomeMember.getInstance().getCustomRoles(homeId))
    }

    fun setInviteRole(viewerRole: Int, memberRole: Int, customRole: CustomRole?) {
        inviteRole = if (memberRole < viewerRole) memberRole else 0
        inviteCustomRole = if (inviteRole == -1) customRole else null
    }

    fun selectRole(role: Int, customRole: CustomRole?) {
        inviteRole = role
        inviteCustomRole = customRole
    }
}
