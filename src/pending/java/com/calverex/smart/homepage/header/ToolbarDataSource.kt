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
     * Resolved once, on first use. If AbsHomeDataService is not registered this stays null and the
     * title, subtitle and badge getters return null.
     */
    private val dataApi: IHomeDataApi? by lazy {
        val service = serviceOf(AbsHomeDataService::class)
        service?.getHomeDataApi()
    }

    fun createToolbarDataSource(): IToolbarDataSource {
        return object : IToolbarDataSource {
            override fun titleLiveData(): LiveData<String>? {
                return dataApi?.titleLiveData()
            }

            override fun subtitleLiveData(): LiveData<String>? {
                return dataApi?.subtitleLiveData()
            }

            override fun customView(): View? {
                return null
            }

            override fun badgeLiveData(): LiveData<Boolean>? {
                return dataApi?.badgeLiveData()
            }

            /**
             * The add icon is given by name only; addIconDrawable and customView return null.
             */
            override fun addIconName(): String? {
                return "homepage_add"
            }

            override fun addIconDrawable(): Drawable? {
                return null
            }

        }
    }
}
