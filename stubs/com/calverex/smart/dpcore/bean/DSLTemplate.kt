// Stand-in for the maker's dynamic page container library: a page template (its container and the providers and plugins it holds).
package com.calverex.smart.dpcore.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class DSLTemplate(
    val container: Config?,
    val providers: List<Config>,
    val plugins: List<Config>
) {
    /** One entry of a template: its name, the class that serves it, and its own configuration. */
    class Config(var name: String? = null, var type: String? = null, var config: JSONObject? = null)

    companion object {
        /** {"container": {...}, "providers": [{"name", "type", "config"}], "plugins": [...]}; null for text that is no template. */
        @JvmStatic
        fun parse(json: String?): DSLTemplate? {
            if (json.isNullOrBlank()) return null
            val root = runCatching { JSON.parseObject(json) }.getOrNull() ?: return null
            fun config(obj: JSONObject?): Config? = obj?.let {
                Config(it.getString("name"), it.getString("type"), it.getJSONObject("config"))
            }
            fun list(key: String): List<Config> =
                root.getJSONArray(key)?.mapNotNull { config(it as? JSONObject) } ?: emptyList()
            return DSLTemplate(config(root.getJSONObject("container")), list("providers"), list("plugins"))
        }
    }
}
