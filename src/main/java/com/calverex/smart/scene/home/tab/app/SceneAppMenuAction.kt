/*
 * Menu actions on a scene app; delete is the only one.
 */
package com.calverex.smart.scene.home.tab.app

enum class SceneAppMenuAction {
    DELETE
}
