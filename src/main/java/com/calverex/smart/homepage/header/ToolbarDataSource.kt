/*
 * Adapts the home data API into the toolbar's data interface. The API is looked up lazily through
 * the service locator. Each getter of the returned anonymous object forwards to that API, so every
 * LiveData it returns is null when the service or its API is missing.
 */
package com.calverex.smart.homepage.header

import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.LiveData
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.IToolbarDataSource
import com.calverex.smart.homepage.api.AbsHomeDataService
import com.calverex.smart.homepage.api.IHomeDataApi
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

class ToolbarDataSource : SimpleLifecycleWrapper(){

    /**
     * Resolved on first access and then cached, including a null result, so a service registered
     * later is not picked up.
     */
    private val dataApi: IHomeDataApi? by lazy {
        val service = serviceOf(AbsHomeDataService::class)
        service?.homeDataApi()
    }

    fun createToolbarDataSource(): IToolbarDataSource {
        return object : IToolbarDataSource {
            override fun homeName(): LiveData<String>? {
                return dataApi?.familyNameLiveData()
            }

            override fun avatarUrl(): LiveData<String>? {
                return dataApi?.headPicLiveData()
            }

            /**
             * The title view and the add-menu icon are always null here; only the add-menu tag is
             * a fixed value.
             */
            override fun titleView(): View? {
                return null
            }

            override fun titleVisible(): LiveData<Boolean>? {
                return dataApi?.familyStateLiveData()
            }

            override fun addMenuTag(): String? {
                return "homepage_add"
            }

            override fun addMenuIcon(): Drawable? {
                return null
            }

        }
    }
}
