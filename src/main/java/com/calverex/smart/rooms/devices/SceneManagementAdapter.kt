/*
 * Shows a room's scenes in a grid followed by one extra add tile. The item count is the list size
 * plus one. The position equal to the list size is view type 0, the add tile; every earlier
 * position is type 1, a scene card bound from the list. Scene cards get the shared shake animation
 * and a fixed small-card height, and tapping the add tile asks the view model to add a scene.
 */
package com.calverex.smart.rooms.devices

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ShakeAnimation
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.SimpleList
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.theme.ThingTheme

class SceneManagementAdapter(
    private val context: Context,
    private val viewModel: SceneManagementViewModel,
    private val list: SimpleList<SceneSelection>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflaterLazy = lazy {
        LayoutInflater.from(context)
    }
    private val inflater: LayoutInflater
        get() = inflaterLazy.value

    /**
     * One ShakeAnimation is shared by all scene cards. It is created when the first card is
     * inflated.
     */
    private val shakeAnimationLazy = lazy {
        ShakeAnimation(context)
    }
    val shakeAnimation: ShakeAnimation
        get() = shakeAnimationLazy.value

    /**
     * Registers this adapter with the list at construction, before any item is bound.
     */
    init {
        list.bindAdapter(this)
    }

    private fun onAddItemClick(view: View) {
        viewModel.addScene(view.context)
    }

    override fun getItemCount(): Int {
        return list.getItemCount() + 1
    }

    /**
     * For example, with 3 scenes, positions 0–2 return 1 and position 3 returns 0. An empty list
     * shows only the add tile.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == list.getItemCount()) {
            return 0
        }
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add tile's background is mutated before being tinted with b3, so other views sharing
        // that drawable keep their color. Backgrounds that are not GradientDrawable are left
        // untinted.
        when (holder) {
            is SceneSelectionViewHolder -> {
                holder.bind(list.getItem(position))
            }

            is SceneAddItemViewHolder -> {
                (holder.itemView.background?.mutate() as? GradientDrawable)?.setColor(ThingTheme.b3)
                holder.itemView.setOnClickListener {
                    onAddItemClick(it)
                }
            }

            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return SceneAddItemViewHolder(
                inflater.inflate(
                    R.layout.recycler_item_scene_management_add,
                    parent,
                    false
                )
            )
        }
        // Inflating with the parent, without attaching, gives the view non-null layoutParams, so
        // its height can be overridden here.
        return SceneSelectionViewHolder(
            inflater.inflate(R.layout.recycler_item_scene_management, parent, false).apply {
                shakeAnimation.attach(this)
                layoutParams.height = dimenToPx(R.dimen.home_adv_card_small)
            },
            viewModel
        )
    }

}
