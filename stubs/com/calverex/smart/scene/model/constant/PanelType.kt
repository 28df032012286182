// Stand-in for the scene SDK's panel binding kinds.
package com.calverex.smart.scene.model.constant

enum class PanelType {
    NONE,
    ALL_DEVICES
}
