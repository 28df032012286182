// Stand-in for the scene library's model of a scene recommended for a device.
package com.calverex.smart.scene.model.recommend

class DeviceRecommendScene {

    class RecommendSceneData {
        var recommendId: String? = null
        var name: String? = null
        var libraryId: String? = null
        var recommendSource: Int = 0
        var jumpType: Int = 0
        var jumpUrl: String? = null
    }
}
