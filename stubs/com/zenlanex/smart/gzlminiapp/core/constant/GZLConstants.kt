// Stand-in for the mini app engine's constants: the page ids web views were made for.
package com.zenlanex.smart.gzlminiapp.core.constant

object GZLConstants {
    /** The highest page id a page of a running mini app holds. */
    @JvmField
    @Volatile
    var highestPageId = 0

    /** The next page id a web view is made for. */
    @JvmField
    @Volatile
    var webViewCount = 1

    @JvmStatic
    fun getWebViewCount(): Int = webViewCount
}
