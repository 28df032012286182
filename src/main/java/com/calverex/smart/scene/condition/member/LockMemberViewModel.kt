/*
 * Holds the members of one lock device and which of them are checked, and turns the checked set
 * into a scene condition. setDeviceId starts loading the members through the scene plugin's basic
 * service. A result replaces the members flow, while a failure is only logged and leaves the
 * earlier list. checkMembers flips check marks, and saveCondition writes the condition to the
 * edit-scene repository. saveCondition reads the members at the moment of the call, so members
 * that have not yet loaded count as none checked.
 */
package com.calverex.smart.scene.condition.member

import androidx.lifecycle.ViewModel
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.model.condition.LockDeviceMember
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.repository.api.EditSceneRepository
import com.calverex.smart.scene.repository.repository.DefaultEditSceneRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class LockMemberViewModel(
    private val editSceneRepository: EditSceneRepository = DefaultEditSceneRepository
) : ViewModel() {

    private var deviceId: String? = null
    private var lockIndex: Int? = null
    /**
     * Starts empty, so collectors get an empty list before any load.
     */
    private val members = MutableStateFlow<List<LockDeviceMember>>(emptyList())

    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
        // A null id is stored but loads nothing.
        deviceId ?: return
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().basicService()
            .getLockDeviceMembers(deviceId, object : IResultCallback<List<LockDeviceMember>> {
                override fun onSuccess(result: List<LockDeviceMember>?) {
                    // A null result clears the list.
                    members.value = result.orEmpty()
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e("LockMemberViewModel", "members of $deviceId: $errorCode $errorMessage")
                }
            })
    }

    fun getDeviceId(): String? = deviceId

    fun setLockIndex(lockIndex: Int?) {
        this.lockIndex = lockIndex
    }

    fun getMembers(): Flow<List<LockDeviceMember>> = members

    fun checkMembers(memberIds: List<Long>) {
        members.value = members.value.map {
            // Toggles rather than sets, so passing an id in two calls restores its first state;
            // ids that match no member are ignored.
            if (it.memberId in memberIds) it.copy(checked = !it.checked) else it
        }
    }

    /**
     * Puts a condition on the checked members of the lock into the scene being edited; a lock index
     * of -1 or null adds it.
     */
    fun saveCondition(name: String, lockIndex: Int?) {
        val condition = SceneCondition()
        condition.entityId = deviceId
        condition.entityName = name
        // One clause, e.g. $lockMember in [3, 7] when members 3 and 7 are checked; with none
        // checked the id list is empty.
        condition.expr = listOf(listOf("\$lockMember", "in", members.value.filter { it.checked }.map { it.memberId }))
        // Any negative index is treated like -1.
        editSceneRepository.updateCondition(condition, lockIndex?.takeIf { it >= 0 })
    }
}
