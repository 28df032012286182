package com.calverex.smart.auto.page.track.api

/**
 * The page now shown and the page it was opened from, as the page tracker last recorded them.
 */
object AutoPageLink {

    private var currentPageType: PageType? = null
    private var currentPageId: String? = null
    private var fromPageType: PageType? = null
    private var fromPageId: String? = null

    /**
     * A page appears: the page shown until now becomes its source, unless it is the same page
     * appearing again.
     */
    @Synchronized
    fun onPageAppear(pageType: PageType, pageId: String) {
        if (pageId == currentPageId) return
        fromPageType = currentPageType
        fromPageId = currentPageId
        currentPageType = pageType
        currentPageId = pageId
    }

    @Synchronized
    fun getCurrentPageId(): String? = currentPageId

    @Synchronized
    fun getFromPageType(): PageType? = fromPageType

    @Synchronized
    fun getFromPageId(): String? = fromPageId
}
