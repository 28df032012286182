package com.calverex.smart.device.list.api.bean.ui

/**
 * A scene recommended on a device card.
 */
class SceneRecommendUIBean {
    var sceneId: String? = null
    var name: String? = null
    var libraryId: String? = null
    var recommendSource: Int = 0
    var jumpType: Int = 0
    var jumpUrl: String? = null
}
