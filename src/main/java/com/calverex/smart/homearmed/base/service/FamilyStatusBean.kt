package com.calverex.smart.homearmed.base.service

/**
 * What happened to the current family, as the armed home page is told of it.
 */
sealed class FamilyStatusBean {

    object FamilyNoneBean : FamilyStatusBean()

    data class FamilyNameChangedBean(val familyName: String) : FamilyStatusBean()

    data class FamilyShiftBean(val familyId: Long, val familyName: String) : FamilyStatusBean()

    data class FamilyRemovedBean(
        val familyId: Long,
        val familyName: String,
        val byCurrentUser: Boolean
    ) : FamilyStatusBean()
}
