// Stand-in for the mini app engine: a page that keeps its state for the engine's page cache.
package com.zenlanex.smart.gzlminiapp.core.api

import android.os.Bundle

interface ICacheFragmentBundle {
    fun getCacheBundle(): Bundle?
}
