// Stand-in for the scene SDK's banner list of the scene home.
package com.calverex.smart.scene.model.ext

data class BannerList(
    var bannerLeadList: List<GuideBanner>? = null
)
