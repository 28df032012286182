package com.calverex.smart.homepage.api

import com.calverex.smart.api.service.MicroService

/**
 * The home page, for pages that change what it shows.
 */
abstract class AbsHomepageService : MicroService() {

    abstract fun refreshHomepage()
}
