// Stand-in for the mini app engine: the status bar a mini app asks for.
package com.zenlanex.smart.gzlminiapp.core.app

data class StatusBarConfig(val color: Int, val darkText: Boolean)
