/*
 * Supplies the preset card adapter to a container and asks the container to rebind it when
 * templates load, a scene refresh event arrives, refresh is called or the selected room changes.
 * It keeps the latest template list. bindAdapter passes this list, or an empty list when presets
 * should not show. init registers three listeners and onDestroy removes the same three, so the two
 * must stay paired.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.preset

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
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.light.scene.ui.event.LightSceneEvent
import com.calverex.smart.light.scene.ui.manager.LightPresetsManager
import com.calverex.smart.light.scene.ui.manager.LightRoomManager

internal class LightPresetCardProvider :
    AbstractDPCProvider(), LightRoomManager.RoomSelectListener {
    /**
     * A value of 0 means no room has been seen yet.
     */
    private var roomId: Long = 0L
    private val presets = ArrayList<PresetDeviceTemplateBean>()
    private val dataListener = object : LightPresetsManager.LightPresetDataListener {
        override fun onTemplatesLoaded(list: ArrayList<out PresetDeviceTemplateBean>?) {
            presets.clear()
            // A null list is treated as empty, which hides the card.
            presets.addAll(list ?: arrayListOf())
            L.i("LightPresetScene", "LightPresetCardProvider preset data updated, size: ${presets.size}")
            getContainer()?.notifyProviderChanged(this@LightPresetCardProvider)
        }
    }

    /**
     * Registered with observeForever, which is not tied to a lifecycle. The removal in onDestroy
     * is what stops these callbacks.
     */
    private val sceneObserver = Observer<Any> {
        L.i("LightPresetScene", "LightPresetCardProvider scene event refresh")
        getContainer()?.notifyProviderChanged(this@LightPresetCardProvider)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return LightPresetCardAdapter()
    }

    override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        if (adapter is LightPresetCardAdapter) {
            // Without a context the adapter is not rebound and keeps its previous data.
            val context = getContext() ?: return
            adapter.bindPresets(
                if (!LightHomeWindowMonitor.isTvUiMode(context) && !LightHomeUtil.shouldHidePresets() && LightPresetsManager.showPresets) presets else emptyList()
            )
        }
    }

    override fun init(context: Context?, iContainer: IContainer?, extParam: ExtParam) {
        super.init(context, iContainer, extParam)
        LightPresetsManager.addListener(dataListener)
        LightRoomManager.addRoomSelectListener(this)
        ThingLiveBus.of(LightSceneEvent::class.java).refresh().observeForever(sceneObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        LightPresetsManager.removeListener(dataListener)
        LightRoomManager.removeRoomSelectListener(this)
        ThingLiveBus.of(LightSceneEvent::class.java).refresh().removeObserver(sceneObserver)
    }

    override fun refresh() {
        getContainer()?.notifyProviderChanged(this)
    }

    override fun onRoomSelected(roomBean: RoomBean?, roomGroupName: String?, useCache: Boolean) {
        // A null room is ignored. The first room only records its id. For example, 0 then 5 gives
        // no notify, 5 then 7 notifies, and 7 then 7 does nothing.
        roomBean?.let {
            if (roomId != 0L && roomId != it.roomId) {
                L.i("LightPresetScene", "LightPresetCardProvider room changed from $roomId to ${it.roomId}")
                getContainer()?.notifyProviderChanged(this)
            }
            roomId = it.roomId
        }
    }
}
