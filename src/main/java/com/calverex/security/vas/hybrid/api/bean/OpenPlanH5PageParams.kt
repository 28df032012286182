/*
 * Holds the plan code, optional channel and dealer ids, and the ultimate flag.
 */
package com.calverex.security.vas.hybrid.api.bean

data class OpenPlanH5PageParams(
    val code: String,
    val channelId: String?,
    val dealerId: String?,
    val isUltimate: Boolean
)
