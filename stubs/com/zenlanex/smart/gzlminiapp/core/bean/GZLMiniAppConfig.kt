// Stand-in for the mini app engine: a mini app's app.json: its pages and entry page.
package com.zenlanex.smart.gzlminiapp.core.bean

class GZLMiniAppConfig(
    private val entryPagePath: String?,
    private val pages: Map<String, MiniAppPageConfig>,
    private val darkmode: String? = null,
) {
    fun getEntryPagePath(): String? = entryPagePath

    fun getPages(): Map<String, MiniAppPageConfig>? = pages

    fun getDarkmode(): String? = darkmode
}
