// Stand-in for the scene business library's relation (current home) helper: reads the family service the program registers.
package com.calverex.smart.scene.business.util

import android.content.Context
import com.calverex.sdk.user.model.IUser
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.sdk.ThingHomeSdk

object RelationUtil {

    private const val TAG = "SceneRelationUtil"

    /** Set when the scene log has entries the user has not seen. */
    @JvmStatic
    var isShowRedPot: Boolean = false

    fun getFamilyService(): AbsFamilyService? =
        MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)

    fun familyService(): AbsFamilyService? = getFamilyService()

    /** The current home's id, or 0 with no home selected. */
    fun getRelationId(): Long = getFamilyService()?.currentHomeId ?: 0L

    fun getCurrentHomeId(): Long = getRelationId()

    fun getCurrentRelationId(): Long = getRelationId()

    /** The signed-in user, or null when nobody is signed in. */
    fun getCurrentUser(): User? = (ThingHomeSdk.getUserInstance() as? IUser)?.user

    fun hasRelation(): Boolean = getRelationId() != 0L

    fun isRelationAvailable(): Boolean = getFamilyService()?.currentHome != null

    /** A member with a restricted (custom) role may not run scenes. */
    fun isRestricted(): Boolean {
        val role = getFamilyService()?.getMemberRole(getRelationId()) ?: return false
        return role < 0
    }

    fun getLogoUrl(): String? = getFamilyService()?.currentHome?.background

    /** Runs [block] when a home is selected; otherwise says so. */
    fun checkRelation(context: Context, block: () -> Unit) {
        if (hasRelation()) {
            block()
        } else {
            L.w(TAG, "no home selected, ${context.javaClass.simpleName} action skipped")
        }
    }

    fun runWithRelationCheck(context: Context, block: () -> Unit) = checkRelation(context, block)

    /** Offers the user's homes to switch to, from the family management page. */
    fun showFamilyPopup(activity: android.app.Activity, anchor: android.view.View) {
        com.calverex.smart.api.router.UrlRouter.open(activity, "family_manage")
    }
}
