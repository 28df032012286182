package com.zenlanex.smart.gzlminiapp.open.api

/**
 * Told when a mix mini app page has loaded.
 */
interface IMiniAppMixFragmentLifecycle {
    fun onLoaded()
}
