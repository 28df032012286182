/*
 * Inflates the home toolbar layout and connects it to the home services. init registers the single
 * lazily created ToolbarDataSource as a lifecycle observer. Once the view is inflated, the toolbar
 * is found, attached to the second-pull animation manager, themed under the "toolbar" key, and
 * passed together with the data source's interface to the toolbar service.
 */
package com.calverex.smart.homepage.header

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.dpc.provider.extension.SimpleProvider
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.home.theme.api.transformer.EmptyTransformer
import com.calverex.smart.homepage.HomeSecondPullAnimationManager
import com.calverex.smart.homepage.R
import com.calverex.smart.homepage.api.AbsHomeToolbarService

class ToolbarProvider2 : SimpleProvider<ToolbarDataSource>(){

    /**
     * Assigned only in viewInflated, so reading it before inflation throws.
     */
    lateinit var toolbar: Toolbar

    private val dataProxy by lazy {
        ToolbarDataSource()
    }

    override fun init(
        context: Context?,
        iContainer: IContainer?,
        extParam: ExtParam
    ) {
        super.init(context, iContainer, extParam)
        lifecycle.addObserver(getDataSource())
    }

    override fun getLayoutId(): Int {
        return R.layout.homepage_toolbar_layout
    }

    /**
     * The same lazily created instance is returned every time, so the lifecycle observer and the
     * toolbar interface share one data source.
     */
    override fun getDataSource(): ToolbarDataSource {
        return dataProxy
    }

    override fun viewInflated(view: View) {
        toolbar = view.findViewById(R.id.toolbar_top_view)
        HomeSecondPullAnimationManager.attachToolbar(toolbar)
        serviceOf(AbsHomeThemeService::class)?.applyTheme(toolbar,"toolbar",EmptyTransformer())
        serviceOf(AbsHomeToolbarService::class)?.apply {
            // The `!!` requires a non-null context when inflation happens.
            initToolbar(this@ToolbarProvider2.getContext()!!,this@ToolbarProvider2,toolbar,getDataSource().createToolbarDataSource())
        }
    }


}
