/*
 * Collects banner lists and forwards their bannerLeadList to the fragment's forwardGuideBanners.
 */
package com.calverex.smart.scene.home.tab

import com.calverex.smart.scene.model.ext.BannerList
import kotlinx.coroutines.flow.FlowCollector

private class BannerListCollector(
    private val fragment: SceneViewPagerFragment,
) : FlowCollector<BannerList?> {

    override suspend fun emit(value: BannerList?) {
        handleBannerList(value)
    }

    private fun handleBannerList(list: BannerList?) {
        if (list != null) {
            val bannerLeadLists = list.bannerLeadList
            // A null list or a null bannerLeadList is dropped here. An empty list is still
            // forwarded, so the fragment also receives empty updates.
            if (bannerLeadLists != null) {
                if (bannerLeadLists.isNotEmpty()) {
                    fragment.forwardGuideBanners(bannerLeadLists)
                } else {
                    fragment.forwardGuideBanners(bannerLeadLists)
                }
            }
        }
    }
}
