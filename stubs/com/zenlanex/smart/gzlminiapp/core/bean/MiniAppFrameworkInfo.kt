// Stand-in for the mini app engine: the JS framework a mini app runs on, its version and directory.
package com.zenlanex.smart.gzlminiapp.core.bean

data class MiniAppFrameworkInfo(val version: String, val path: String)
