/*
 * Loads a room's data and the home's manual scenes for display, and saves the scenes chosen for a
 * room. loadRoomScenes fetches the room through the family service and, only on success, goes on
 * to loadManualScenes, so the room info arrives before the scene list. Results go out through
 * LiveData with postValue, which is safe to call from callbacks that may not run on the main
 * thread. saveRoomScenes reports through progressLiveData and saveErrorEvent.
 */
package com.calverex.smart.family.room.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.room.bussines.RoomSettingBusiness
import com.calverex.smart.family.utils.SingleLiveEvent
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType

class RoomSceneManagentViewModel : ViewModel() {

    private var hasSavedScene = false
    private var homeId = 0L
    private var roomId = 0L


    /**
     * Resolved once at construction from the scene plugin; loadManualScenes uses its basic
     * service.
     */
    private val sceneService: ISceneService = PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance()

    val roomInfoLiveData: MutableLiveData<RoomInfoBean> = MutableLiveData()

    /**
     * Last room returned by loadRoomScenes or set through updateRoomInfo; may be null.
     */
    private var roomInfo: RoomInfoBean? = null

    val loadErrorEvent: SingleLiveEvent<String> = SingleLiveEvent()

    val sceneListLiveData: MutableLiveData<List<RoomInfoBean.SceneInRoom>> = MutableLiveData()
    /**
     * Posts a list only when the result is non-null; a null result posts nothing, while an empty
     * or fully filtered result posts an empty list. Failures post their message to saveErrorEvent.
     */
    fun loadManualScenes(homeId: Long) {
        sceneService.basicService().getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) {
                // only manual scenes that are not out of work
                result?.filter {
                    it.sceneType() == SceneType.SCENE_TYPE_MANUAL && it.getOutOfWork() != 1
                }?.map { scene: NormalScene ->
                    RoomInfoBean.SceneInRoom().apply {
                        setRuleId(scene.getId())
                        setRuleName(scene.getName())
                        setBackgroundColor(scene.getDisplayColor())
                        setIcon(scene.getCoverIcon())
                    }
                }?.let {
                    sceneListLiveData.postValue(it)
                }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                saveErrorEvent.postValue(errorMessage)
            }
        })
    }

    /**
     * If the family service is not registered or the home proxy or instance is null, the safe-call
     * chain stops and no LiveData or error event is ever posted.
     */
    fun loadRoomScenes(homeId: Long, roomId: Long) {
        this.homeId = homeId
        absFamilyService?.getHomeProxy()?.getHomeInstance(homeId)?.queryRoomDevSceneList(
            roomId,
            object : IThingResultCallback<RoomInfoBean> {
                override fun onSuccess(result: RoomInfoBean?) {
                    roomInfo = result
                    result?.let {
                        roomInfoLiveData.postValue(it)
                    }
                    // Manual scenes are requested only after the room query succeeds, even when
                    // its result is null.
                    loadManualScenes(homeId)
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    loadErrorEvent.postValue(errorMessage)
                }
            }
        )
    }

    val business: RoomSettingBusiness by lazy {
        RoomSettingBusiness()
    }

    val saveErrorEvent: SingleLiveEvent<String> = SingleLiveEvent()

    val progressLiveData: MutableLiveData<Int> = MutableLiveData()
    fun saveRoomScenes(
        homeId: Long,
        roomId: Long,
        ruleList: List<RoomInfoBean.SceneInRoom>
    ) {
        // Scene ids are sent as strings in list order, e.g. rules with ids 101 and 205 become
        // ["101", "205"].
        val sceneIds = ruleList.map { scene ->
            scene.ruleId.toString()
        }
        business.updateRoomScenes(
            homeId,
            roomId,
            sceneIds,
            object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    // The posted message is null when the response is null.
                    saveErrorEvent.postValue(bizResponse?.errorMsg)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    // bizResult is not checked, so any success callback sets the progress value
                    // and marks the scenes as saved.
                    progressLiveData.postValue(20)
                    hasSavedScene = true
                }
            }
        )
    }

    fun updateHomeId(homeId: Long) {
        this.homeId = homeId
    }

    fun updateRoomInfo(roomInfo: RoomInfoBean?) {
        this.roomInfo = roomInfo
    }

    fun updateRoomId(roomId: Long) {
        this.roomId = roomId
    }

    /**
     * Looked up by class name on first access; null if no service has that name or it is not an
     * AbsFamilyService.
     */
    private val absFamilyService : AbsFamilyService? by lazy {
        MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService
    }
}
