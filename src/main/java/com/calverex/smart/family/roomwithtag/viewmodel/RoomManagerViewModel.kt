/*
 * Holds the family the room manager shows and that family's room list, loading the rooms through
 * the family kit's room use case. Setting a family stores it and reloads its rooms at once.
 * Removing a room reloads the whole list once the kit reports success. Both loading and removing
 * return early while the family is null, and the list starts empty.
 */
package com.calverex.smart.family.roomwithtag.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.family.base.BizResponseData
import com.calverex.smart.family.bean.FamilyBean
import com.calverex.smart.family.bean.TRoomBean
import com.calverex.smart.family.callback.IFamilyDataCallback

/** The family whose rooms the room manager shows, and those rooms as the family kit holds them. */
class RoomManagerViewModel : ViewModel() {
    /**
     * Private and mutable. Pages read them through family and rooms, so only this model writes
     * them.
     */
    private val familyData = MutableLiveData<FamilyBean?>()
    private val roomsData = MutableLiveData<List<TRoomBean>>(emptyList())

    val family: LiveData<FamilyBean?> get() = familyData
    val rooms: LiveData<List<TRoomBean>> get() = roomsData

    fun updateFamilyBean(familyBean: FamilyBean?) {
        familyData.value = familyBean
        // With a null family the refresh returns at once, so the previous room list stays.
        refreshData()
    }

    fun refreshData() {
        val homeId = familyData.value?.homeId ?: return
        FamilyManagerCoreKit.getRoomUseCase().getRoomList(homeId, false,
            object : IFamilyDataCallback<BizResponseData<List<TRoomBean>>> {
                override fun onSuccess(result: BizResponseData<List<TRoomBean>>) {
                    // A null data field counts as no rooms. A failed load also empties the list.
                    roomsData.value = result.data ?: emptyList()
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    roomsData.value = emptyList()
                }
            })
    }

    fun removeRoom(room: TRoomBean) {
        val homeId = familyData.value?.homeId ?: return
        FamilyManagerCoreKit.getRoomUseCase().removeRoom(homeId, room.roomId, object : IFamilyDataCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                // Reloads from the kit rather than dropping the room locally. A failed removal
                // leaves the list as it was.
                refreshData()
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
            }
        })
    }
}
