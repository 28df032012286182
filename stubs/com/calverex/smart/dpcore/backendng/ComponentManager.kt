// Stand-in for the maker's dynamic page container library: loads page templates shipped with the app (res/raw).
package com.calverex.smart.dpcore.backendng

import android.content.Context
import com.calverex.smart.dpcore.backendng.utils.ComponentType

object ComponentManager {

    /** The text of the raw resource named like the file (without ".json"), or null when the app has none. */
    @JvmStatic
    fun loadComponentJson(context: Context, fileName: String, type: ComponentType): String? {
        val name = fileName.substringBeforeLast(".json").replace('-', '_')
        val id = context.resources.getIdentifier(name, "raw", context.packageName)
        if (id == 0) return null
        return context.resources.openRawResource(id).bufferedReader().use { it.readText() }
    }
}
