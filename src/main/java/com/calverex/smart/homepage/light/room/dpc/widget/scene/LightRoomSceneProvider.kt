/*
 * Hooks the scene row into the DPC container and asks the container to redraw it when scenes may
 * have changed. init registers a live-bus refresh observer, a room-selection listener and a preset
 * listener, and onDestroy removes all three. Each trigger calls notifyProviderChanged, after which
 * bindAdapter reloads data into LightRoomSceneMainAdapter and notifies its single item.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.scene

import android.content.Context
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider
import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.light.scene.api.LightSceneSktUtil
import com.calverex.smart.light.scene.api.callback.ILightSceneCallback
import com.calverex.smart.light.scene.ui.event.LightRoomSceneRefreshEventModel
import com.calverex.smart.light.scene.ui.event.LightSceneEvent
import com.calverex.smart.light.scene.ui.manager.LightPresetsManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager

class LightRoomSceneProvider : AbstractDPCProvider(), LightRoomManager.RoomSelectListener, LightPresetsManager.LightPresetDataListener {

    private val TAG = "LightRoomDSLFragment"

    // Track current roomId to detect changes
    private var roomId: Long = 0L
    /**
     * Starts false, so a first load with no presets triggers no refresh.
     */
    private var hasPresets = false

    // Observe LightSceneEvent.
    private val refreshObserver: Observer<LightRoomSceneRefreshEventModel> =
        Observer { event ->
            L.i(TAG, "LightSceneEvent =====>>>>> refresh")
            L.i("SceneSave", "Received LightSceneEvent refresh")
            // With no container attached, the event is ignored.
            getContainer()?.notifyProviderChanged(this)
        }

    override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        if (adapter is LightRoomSceneMainAdapter) {
            adapter.bindData()
            // Position 0 is the adapter's only row.
            adapter.notifyItemChanged(0)
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return LightRoomSceneMainAdapter()
    }

    override fun init(
        context: Context?,
        container: IContainer?,
        extParam: ExtParam
    ) {
        super.init(context, container, extParam)
        // observeForever is not tied to a lifecycle, so only the removeObserver in onDestroy stops
        // it.
        ThingLiveBus.of(LightSceneEvent::class.java).refresh().observeForever(refreshObserver)
        LightRoomManager.addRoomSelectListener(this)
        LightPresetsManager.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ThingLiveBus.of(LightSceneEvent::class.java).refresh().removeObserver(refreshObserver)
        LightRoomManager.removeRoomSelectListener(this)
        LightPresetsManager.removeListener(this)
    }

    override fun refresh() {
        getContainer()?.notifyProviderChanged(this)
    }

    override fun onRoomSelected(
        roomBean: RoomBean?,
        roomGroupName: String?,
        useCache: Boolean
    ) {
        if (roomBean != null) {
            // Zero means no room has been seen yet, so the first selection only records the id.
            // For example, going from 0 to 5 gives no notify, while going from 5 to 7 does.
            // Selecting the same room again also gives no notify.
            if (roomId != 0L && roomId != roomBean.roomId) {
                getContainer()?.notifyProviderChanged(this)
            }
            this@LightRoomSceneProvider.roomId = roomBean.roomId
        }
    }

    override fun onTemplatesLoaded(presets: ArrayList<out PresetDeviceTemplateBean>?) {
        // A null list and an empty list both count as having no presets.
        val newValue = !(presets.isNullOrEmpty())
        // Scenes are refetched only when preset presence flips, for example from false to true; a
        // second non-empty load does nothing.
        if (hasPresets != newValue) {
            hasPresets = newValue
            val sceneSktUtil = LightSceneSktUtil.getInstance()
            sceneSktUtil.refreshLightScenes(LightHomeUtil.getCurrentHomeId(), object : ILightSceneCallback<Boolean?> {
                override fun onSuccess(o: Boolean?) {
                    L.i(TAG, "getLightSceneList onSuccess")
                    // Only a successful refetch redraws the row.
                    getContainer()?.notifyProviderChanged(this@LightRoomSceneProvider)
                }

                override fun onFailure(code: String, detail: String?) {
                    // On failure only a log is written; since hasPresets is already updated, the
                    // same state will not retry.
                    L.e(TAG, "getLightSceneList onFailure code:$code detail:$detail")
                }
            })
        }
    }
}
