package com.zenlanex.smart.gzlminiapp.core.view

/**
 * Page of a mini app whose pages are tabs; the tab bar belongs to the page, so no title bar.
 */
open class GZLTabActivity : GZLActivity() {

    override fun isTitleBarHidden(): Boolean = true
}
