package com.calverex.smart.activator.search.result.bean

/**
 * A found device as the search result list shows it.
 */
class ThingDisplayActiveBean
