/*
 * Supplies the home toolbar's data for a light room. The family name, avatar URL and title
 * visibility are LiveData taken from the home data API, which is looked up on first use. The title
 * view and add-menu tag are simply the constructor arguments. bindToolbar gives this object to the
 * toolbar service, if one is registered, to set up the toolbar found in the given view, and then
 * sets the custom select view's side margins.
 */
package com.calverex.smart.homepage.light.room.dpc.toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.IToolbarDataSource
import com.calverex.smart.homepage.api.AbsHomeDataService
import com.calverex.smart.homepage.api.AbsHomeToolbarService
import com.calverex.smart.homepage.api.IHomeDataApi
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.uispecs.component.util.DrawableUtils
import com.calverex.smart.home.ui.light.R as LightUiR
import com.calverex.smart.theme.R as ThemeR

/**
 * Light room toolbar data source
 */
class LightSimpleToolbarDataSource(
    private val context: Context,
    private val customSelectView: View?,
    private val addMenuName: String?
) : IToolbarDataSource {
    
    /**
     * Lazy, so the service lookup waits until the first LiveData getter runs; createHomeDataApi
     * throws through !! if no AbsHomeDataService is registered.
     */
    private val homeDataApiLazy = lazy { createHomeDataApi() }
    private val homeDataApi: IHomeDataApi
        get() = homeDataApiLazy.value

    private fun createHomeDataApi(): IHomeDataApi {
        return serviceOf(AbsHomeDataService::class)!!.homeDataApi()
    }

    override fun homeName(): LiveData<String> {
        return homeDataApi.familyNameLiveData()
    }

    override fun avatarUrl(): LiveData<String> {
        return homeDataApi.headPicLiveData()
    }

    override fun titleView(): View? {
        return customSelectView
    }

    override fun titleVisible(): LiveData<Boolean> {
        // The title is shown or hidden by following the family state LiveData.
        return homeDataApi.familyStateLiveData()
    }

    override fun addMenuTag(): String? {
        return addMenuName
    }

    override fun addMenuIcon(): Drawable? {
        // The icon exists only when an add-menu tag was passed in; a null tag yields no icon.
        // Otherwise the add drawable is tinted with the theme's toolbar icon colour.
        if (addMenuTag() != null) {
            ContextCompat.getDrawable(context, R.drawable.light_toolbar_add)!!.let { drawable ->
                return DrawableUtils.tint(drawable, ContextCompat.getColor(context, ThemeR.color.toolbar_icon_color))
            }
        }
        return null
    }
    
    /**
     * Bind Toolbar
     */
    fun bindToolbar(lifecycleOwner: LifecycleOwner, context: Context, view: View) {
        // When the toolbar service is absent, toolbar setup is skipped but the margin adjustment
        // below still runs.
        serviceOf(AbsHomeToolbarService::class)?.let { service ->
            service.initToolbar(context, lifecycleOwner, view.findViewById<Toolbar>(LightUiR.id.toolbar_top_view), this)
        }
        
        // Adjust left and right margins of the custom select view
        (customSelectView?.layoutParams as ViewGroup.MarginLayoutParams?)?.let {
            // Skipped when there is no custom select view or its layout params are null.
            it.leftMargin = dimenToPx(ThemeR.dimen.toolbar_select_margin_left)
            it.rightMargin = dimenToPx(ThemeR.dimen.toolbar_select_margin_right)
        }
    }
}
