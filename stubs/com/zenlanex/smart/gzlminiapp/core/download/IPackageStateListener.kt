// Stand-in for the mini app engine: a package download's state changes.
package com.zenlanex.smart.gzlminiapp.core.download

interface IPackageStateListener {
    fun onStateChanged(packageState: Int)
}
