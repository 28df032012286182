// Stand-in for the mini app engine: the debug kit's call to open the page's more menu.
package com.zenlanex.smart.gzlminiapp.core.api.debug

interface IDebugKitSpec {
    fun showMoreDialog()
}
