// Stand-in for the scene SDK's home drop-down menu entries.
package com.calverex.smart.scene.model.home

enum class DropdownMenuType {
    SCENE_MANAGER,
    SCENE_LOG
}
