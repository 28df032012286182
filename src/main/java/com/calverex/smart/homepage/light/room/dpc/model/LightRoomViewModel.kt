/*
 * Gives a fragment live weather and current-room data. init builds a weather view model from a
 * looked-up service, posting weather only when its callback marks it shown. It also listens for
 * room selections and turns each into a RoomUIBean. destroy releases the room manager and weather
 * model and clears both LiveData values, so it pairs with init.
 */
package com.calverex.smart.homepage.light.room.dpc.model

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.common_card_api.IViewModel
import com.calverex.smart.common_card_api.weather.WeatherViewModelService
import com.calverex.smart.common_card_api.weather.bean.WeatherDataBean
import com.calverex.smart.common_card_api.weather.callback.IWeatherCallback
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.light.scene.ui.manager.LightFamilyManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.api.MicroContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LightRoomViewModel(val fragment: Fragment) {
    private var viewModel : IViewModel? = null

    val currentRoom: MutableLiveData<IRoomUIBean> by lazy {
        MutableLiveData<IRoomUIBean>()
    }

    val weatherDataBean: MutableLiveData<WeatherDataBean> by lazy {
        MutableLiveData<WeatherDataBean>()
    }

    /**
     * Null when no service is registered, in which case no weather is ever posted.
     */
    private val weatherViewModelService : WeatherViewModelService? by lazy {
        MicroContext.findServiceByName<WeatherViewModelService>(WeatherViewModelService::class.java.name)
    }

    fun init(){
        L.i("LightRoomDSLFragment", "LightRoomViewModel init")
        viewModel = weatherViewModelService?.createWeatherViewModel(fragment.requireActivity(),
            object : IWeatherCallback{
                override fun onWeatherDataChanged(data: WeatherDataBean, isShow: Boolean) {
                    // Data arriving with isShow false is dropped, so the last shown value stays in
                    // the LiveData.
                    if (isShow) {
                        weatherDataBean.postValue(data)
                    }
                }
            }
        )
        viewModel?.onCreate()

        LightRoomManager.addRoomSelectListener(object: LightRoomManager.RoomSelectListener{
            override fun onRoomSelected(
                roomBean: RoomBean?,
                roomGroupName: String?,
                useCache: Boolean
            ) {
                L.i("LightRoomDSLFragment", "IRoomUIBean:${roomBean?.roomId}, name:${roomBean?.roomName}, roomGroupName:${roomGroupName}")
                // A null room is logged and ignored, leaving currentRoom unchanged.
                if (roomBean != null){
                    val newRoomBean = RoomUIBean().apply {
                        name = roomBean.roomName
                        id = roomBean.roomId
                        relationId = LightFamilyManager.homeId.toString()
                        // With group "Floor 1" and room "Kitchen" the name becomes "Floor
                        // 1·Kitchen". An empty or null group keeps only the room name.
                        if(roomGroupName?.isNotEmpty() == true){
                            name = (roomGroupName + "·" + roomBean.roomName)
                        }
                    }

                    // The listener may be called off the main thread, so the value is set from
                    // MainScope, which runs on the main dispatcher.
                    MainScope().launch {
                        currentRoom.value = newRoomBean
                    }
                }
            }
        })
    }

    /**
     * Passes true to the manager's selection call. The result reaches currentRoom through the
     * listener set in init.
     */
    fun selectRoom(roomId: Long) {
        LightRoomManager.selectRoom(roomId, true)
    }


    fun destroy(){
        LightRoomManager.release()
        viewModel?.onDestroy()
        // setValue must run on the main thread, so destroy has to be called there.
        currentRoom.value = null
        weatherDataBean.value = null
    }
}
