package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.smart.api.service.MicroService

/**
 * Fetches mini apps ahead of their first opening.
 */
abstract class AbsMiniAppPreService : MicroService() {

    abstract fun preDownloadMiniAppsByUrl(urls: List<String>)

    abstract fun preload(miniAppId: String)
}
