/*
 * Declares the abstract contract for a page-counting microservice: page parameters stored under a
 * page key, named events with a start and an end, and page lifecycle callbacks from create through
 * destroy.
 */
package com.calverex.smart.homepage.exposure.api

import com.calverex.smart.api.service.MicroService

abstract class AbsPageCountService : MicroService(){

    abstract fun putPageParam(pageKey: String, key: String, value: String)

    abstract fun startEvent(pageKey: String, eventName: String)

    abstract fun endEvent(pageKey: String, eventName: String)

    abstract fun onPageCreate(pageKey: String)

    abstract fun onPageResume(pageKey: String)

    abstract fun onPagePause(pageKey: String)

    abstract fun onPageDestroy(pageKey: String)
}
