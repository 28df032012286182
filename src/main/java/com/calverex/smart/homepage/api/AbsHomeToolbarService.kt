/*
 * Declares the contract for filling a page's toolbar. The implementation gets the context, a
 * lifecycle owner, the toolbar and the data source for its contents.
 */
package com.calverex.smart.homepage.api

import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.homepage.IToolbarDataSource

/**
 * Fills a page's toolbar from its data source.
 */
abstract class AbsHomeToolbarService : MicroService() {

    abstract fun initToolbar(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        toolbar: Toolbar,
        dataSource: IToolbarDataSource
    )
}
