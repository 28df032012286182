/*
 * Groups ad position IDs into lists; the main and tab lists share two entries.
 */
package com.calverex.smart.advertisement.admob.api.constants

object AdMobConstants {
    val mainPositionIds = listOf("pos_index", "pos_my","pos_sidebar")
    val tabPositionIds = listOf("pos_index", "pos_my")
    val rewardPositionIds = listOf("pos_faremini","pos_rewardedAd")
}
