// Stand-in for the mini app engine: paths of function pages: functional://<key>/<page path>.
package com.zenlanex.smart.gzlminiapp.core.utils

object GZLFunctionalUtils {
    private const val PREFIX = "functional://"

    @JvmStatic
    fun isFunctionPath(path: String?): Boolean = path?.startsWith(PREFIX) == true

    @JvmStatic
    fun getFunctionKey(path: String?): String? =
        path?.takeIf { isFunctionPath(it) }?.removePrefix(PREFIX)?.substringBefore('/')

    @JvmStatic
    fun getFunctionPagePath(path: String?, functionKey: String): String? =
        path?.removePrefix(PREFIX)?.removePrefix(functionKey)?.trimStart('/')?.substringBefore('?')

    @JvmStatic
    fun getValidPath(path: String, publicPages: Map<String, String>?, pages: Map<String, *>?): String? {
        val key = getFunctionKey(path) ?: return null
        val page = getFunctionPagePath(path, key) ?: return null
        return if (publicPages?.containsKey(page) == true || pages?.containsKey(page) == true) path else null
    }
}
