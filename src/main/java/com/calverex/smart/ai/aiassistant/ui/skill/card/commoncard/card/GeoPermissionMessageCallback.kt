/*
 * Lets the hosting activity react to the card's permission and location-state events.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

interface GeoPermissionMessageCallback {
    fun onPermissionGranted()
    fun onLocationStateChanged()
}
