// Stand-in for the mini app engine: a function app (a package another mini app's pages open) and its config.
package com.zenlanex.smart.gzlminiapp.core.bean

class FunctionApp(
    private val info: MiniAppInfo?,
    private val config: FunctionConfig?,
    private val exists: Boolean,
) {
    fun getMiniFunctionInfo(): MiniAppInfo? = info

    fun getFunctionConfig(): FunctionConfig? = config

    fun getExistStatus(): Boolean = exists

    class FunctionConfig(
        private val pages: Map<String, MiniAppPageConfig>,
        private val publicPages: Map<String, String>,
    ) {
        fun getPages(): Map<String, MiniAppPageConfig> = pages

        fun getPublicPages(): Map<String, String> = publicPages
    }
}
