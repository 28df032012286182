/*
 * Receives the id of the automation row the user tapped.
 */
package com.calverex.smart.scene.home.sort

interface OnAutomationManageClickListener {
    fun onSceneClick(sceneId: String)
}
