/*
 * Receives the id of the manual scene row the user tapped.
 */
package com.calverex.smart.scene.home.sort

interface OnManualManageClickListener {
    fun onSceneClick(sceneId: String)
}
