// Stand-in for the mini app engine: what a page's background API sets.
package com.zenlanex.smart.gzlminiapp.core.api.background

interface BackgroundProtocol {
    fun setPageBackground(data: String?, isColor: Boolean)
}
