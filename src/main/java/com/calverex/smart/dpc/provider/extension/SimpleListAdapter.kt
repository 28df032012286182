/*
 * Adapter variant that stores its items in a SimpleListContainer and inherits everything else.
 */
package com.calverex.smart.dpc.provider.extension

import android.content.Context

class SimpleListAdapter<T>(context: Context, viewProvider: ViewProvider, delegate: UpdateDelegate<T>) : SimpleAdapter<T>(context, viewProvider, delegate) {

    override fun createDataContainer(): DataContainer<T> {
        return SimpleListContainer(this)
    }

}
