/*
 * Holds a flat list of entities that setItems replaces whole. getItemViewType maps each entity
 * interface to a type constant, onCreateViewHolder builds the matching holder, and bind hands it
 * the entity. The create, list and more holders get the adapter itself as their listener. A more
 * click then becomes an expand toggle for the room listener, and a successful result triggers a
 * scene reload.
 */
package com.calverex.smart.light.scene.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.light.scene.room.LightSceneUIDataManager
import com.calverex.smart.light.scene.ui.entity.ILightSceneCreateOnOffEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneEmptyEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneExperienceEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneListEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneMoreEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneSwitchEntity
import com.calverex.smart.light.scene.ui.entity.ILightSceneTitleEntity
import com.calverex.smart.light.scene.ui.listener.LightRoomSceneAdapterListener
import com.calverex.smart.light.scene.ui.viewholder.AbsLightSceneViewHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneCreateOnOffViewHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneEmptyViewHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneExperienceViewHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneListViewHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneMoreHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneSwitchViewHolder
import com.calverex.smart.light.scene.ui.viewholder.LightSceneTitleViewHolder

/**
 * The entries of one room's light scene section, one holder kind per entity kind. The scene rows
 * are the wide ones.
 */
class LightSceneRoomSceneAdapter(
    private val listener: LightRoomSceneAdapterListener
) : RecyclerView.Adapter<AbsLightSceneViewHolder<*>>(), LightSceneMoreHolder.Listener,
    LightSceneCreateOnOffViewHolder.Listener, LightSceneListViewHolder.Listener {

    private val items = ArrayList<ILightSceneEntity>()

    fun setItems(list: List<ILightSceneEntity>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Exposes TYPE_LIST (5), the type of the scene rows.
     */
    fun getWideViewType(): Int = TYPE_LIST

    override fun getItemCount(): Int = items.size

    /**
     * The checks run in order, so an entity that implements several of these interfaces takes the
     * first type that matches; an entity matching none throws instead of getting a holder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ILightSceneTitleEntity -> TYPE_TITLE
        is ILightSceneExperienceEntity -> TYPE_EXPERIENCE
        is ILightSceneSwitchEntity -> TYPE_SWITCH
        is ILightSceneCreateOnOffEntity -> TYPE_CREATE_ON_OFF
        is ILightSceneListEntity -> TYPE_LIST
        is ILightSceneMoreEntity -> TYPE_MORE
        is ILightSceneEmptyEntity -> TYPE_EMPTY
        else -> throw IllegalStateException("no holder for ${items[position]}")
    }

    /**
     * Any other type, TYPE_EMPTY among them, gets the empty holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsLightSceneViewHolder<*> = when (viewType) {
        TYPE_TITLE -> LightSceneTitleViewHolder.create(parent)
        TYPE_EXPERIENCE -> LightSceneExperienceViewHolder.create(parent)
        TYPE_SWITCH -> LightSceneSwitchViewHolder.create(parent)
        TYPE_CREATE_ON_OFF -> LightSceneCreateOnOffViewHolder.create(parent, this)
        TYPE_LIST -> LightSceneListViewHolder.create(parent, this)
        TYPE_MORE -> LightSceneMoreHolder.create(parent, this)
        else -> LightSceneEmptyViewHolder.create(parent)
    }

    /**
     * The unchecked cast relies on getItemViewType having picked the holder kind that matches the
     * entity at this position.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: AbsLightSceneViewHolder<*>, position: Int) {
        (holder as AbsLightSceneViewHolder<ILightSceneEntity>).bind(items[position])
    }

    override fun onMoreClicked(item: ILightSceneMoreEntity) {
        // Sends the opposite of the entry's current state, so a collapsed room (expand false) asks
        // to expand.
        listener.onRoomExpandChanged(item.roomId, !item.expand)
    }

    /**
     * A failed result changes nothing, and refreshSceneData itself does nothing while the module
     * is disabled.
     */
    override fun onResult(success: Boolean) {
        if (success) {
            LightSceneUIDataManager.refreshSceneData()
        }
    }

    private companion object {
        const val TYPE_TITLE = 1
        const val TYPE_EXPERIENCE = 2
        const val TYPE_SWITCH = 3
        const val TYPE_CREATE_ON_OFF = 4
        const val TYPE_LIST = 5
        const val TYPE_MORE = 6
        const val TYPE_EMPTY = 7
    }
}
