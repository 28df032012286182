// Stand-in for the mini app engine: one entry of the capsule's menu board.
package com.zenlanex.smart.gzlminiapp.core.api.bean

data class GZLBoardItem(val key: String, val title: String?)
