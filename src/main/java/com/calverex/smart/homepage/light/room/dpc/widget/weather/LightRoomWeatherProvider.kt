/*
 * Connects the weather card to LightWeatherUIDataManager: init registers this provider as its
 * listener, binds the hosting FragmentActivity when one is found, and seeds the cached bean and
 * visibility. Each data change overwrites that cache and asks the container to redraw this
 * provider, and bindAdapter pushes the cached pair into the adapter. onDestroy clears the listener
 * with null.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.weather

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider
import com.calverex.smart.homepage.light.room.LightWeatherUIDataManager
import com.calverex.smart.light.scene.room.api.WeatherDataListener

class LightRoomWeatherProvider : AbstractDPCProvider(), WeatherDataListener {

    private var weatherDataBean: WeatherDataBean? = null
    private var weatherVisible: Boolean = false

    override fun init(context: Context?, iContainer: IContainer?, extParam: ExtParam) {
        super.init(context, iContainer, extParam)
        LightWeatherUIDataManager.setWeatherDataListener(this)
        context?.findFragmentActivity()?.let { LightWeatherUIDataManager.bindActivity(it) }
        weatherDataBean = LightWeatherUIDataManager.getWeatherDataBean()
        weatherVisible = LightWeatherUIDataManager.isWeatherVisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        LightWeatherUIDataManager.setWeatherDataListener(null)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return LightRoomWeatherAdapter()
    }

    override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        (adapter as? LightRoomWeatherAdapter)?.updateWeather(weatherDataBean, weatherVisible)
    }

    override fun refresh() {
        // Does not reread the manager; the redraw uses the values already cached.
        getContainer()?.notifyProviderChanged(this)
    }

    override fun onWeatherDataChanged(dataBean: WeatherDataBean, visible: Boolean) {
        weatherDataBean = dataBean
        weatherVisible = visible
        L.i(
            "LightRoomWeather",
            "provider run state=${dataBean.state} visible=$visible " +
                "temp=${dataBean.weatherData?.weatherData?.temp} airSize=${dataBean.weatherData?.airData?.size ?: 0}"
        )
        // When getContainer returns null the new values are only cached and show up on the next
        // bindAdapter.
        getContainer()?.notifyProviderChanged(this)
    }
}
