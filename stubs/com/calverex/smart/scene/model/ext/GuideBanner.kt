// Stand-in for the scene SDK's guide banner shown on the scene home.
package com.calverex.smart.scene.model.ext

data class GuideBanner(
    var context: String? = null,
    var iconUrl: String? = null
)
