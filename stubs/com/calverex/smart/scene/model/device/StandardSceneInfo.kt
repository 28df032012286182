// Stand-in for the scene SDK's standard (Zigbee gateway) scene ids of an action: sid, gid, gateway id.
package com.calverex.smart.scene.model.device

class StandardSceneInfo(info: Array<String>?) {
    val sid: String = info?.getOrNull(0).orEmpty()
    val gid: String = info?.getOrNull(1).orEmpty()
    val gwId: String = info?.getOrNull(2).orEmpty()
}
