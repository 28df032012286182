/*
 * Callback for the add button on an empty scene list placeholder.
 */
package com.calverex.smart.scene.home.optimize

interface OnSceneAddClickListener {
    fun onAddClick()
}
