// Stand-in for the mini app engine: navigation bar styles of a page config.
package com.zenlanex.smart.gzlminiapp.core.constant

object GZLNavigationStyle {
    const val DEFAULT = "default"
    const val CUSTOM = "custom"
    const val MIXED = "mixed"
}
