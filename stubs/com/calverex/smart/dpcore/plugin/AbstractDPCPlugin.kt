// Stand-in for the maker's dynamic page container library: a page plugin that loads data for the page's providers.
package com.calverex.smart.dpcore.plugin

import android.content.Context
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.container.base.ViewDPCContainer

abstract class AbstractDPCPlugin {
    private var container: ViewDPCContainer? = null

    fun attach(container: ViewDPCContainer?) {
        this.container = container
    }

    fun getContainer(): ViewDPCContainer? = container

    open fun onCreate(context: Context?) {}

    /** Loads the plugin's data; isInit is true for the first load of the page. */
    open fun onLoad(isInit: Boolean) {}

    open fun init(context: Context?, iContainer: IContainer?, extParam: ExtParam) {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onDestroy() {}
}
