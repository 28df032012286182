// Stand-in for the mini app engine: the pull-down refresh APIs.
package com.zenlanex.smart.gzlminiapp.core.api.pullrefresh

interface IUniScrollManagerSpec {
    fun startPullDownRefresh(miniAppId: String?)
    fun stopPullDownRefresh(miniAppId: String?)
}
