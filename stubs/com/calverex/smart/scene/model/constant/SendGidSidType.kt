// Stand-in for the scene SDK's gateway scene sync kinds.
package com.calverex.smart.scene.model.constant

enum class SendGidSidType(val type: Int) {
    ACTION_TYPE_ADD(1),
    ACTION_TYPE_DELETE(2)
}
