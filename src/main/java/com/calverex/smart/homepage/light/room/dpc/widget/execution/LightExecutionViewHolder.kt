/*
 * Shows a room's scenes as one collapsible section: the holder's grid cards come from
 * LightRoomExecutionItemAdapter, and a hint row toggles between collapsed and expanded. The column
 * count is worked out once, when the holder is built, and bindScenes uses it to cap the collapsed
 * view at two rows. In TV mode with the triple layout, the section also gets a title, a panel
 * background and padding. After each bind, bindScenes walks up the parent views so the enclosing
 * layout can resize to the new height.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.execution

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.base.R
import com.calverex.smart.device.list.api.util.GridUtil
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.home.ui.light.databinding.LightRoomExecutionListLayoutBinding
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy
import com.calverex.smart.homepage.light.room.dpc.util.TvHomePanelStyle
import com.calverex.smart.theme.ThingTheme
import com.calverex.stencil.utils.PadUtil
import kotlin.math.min

class LightExecutionViewHolder(
    val binding: LightRoomExecutionListLayoutBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by LightRoomExecutionAdapter from its own state on every bind, since a rebind of
     * position 0 may go to another holder.
     */
    var expanded = false
    val itemAdapter = LightRoomExecutionItemAdapter()
    var spanCount = 2

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): LightExecutionViewHolder {
            val binding = LightRoomExecutionListLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return LightExecutionViewHolder(binding)
        }

        /**
         * The triple layout always gets two columns. Otherwise the count comes from GridUtil,
         * using the P3 and P4 theme dimensions converted to pixels.
         */
        fun computeSpanCount(itemView: View): Int {
            val profile = LightHomeWindowMonitor.currentProfile
            if (profile?.layoutMode == LightHomeLayoutMode.TRIPLE) {
                return 2
            }
            val theme = ThingTheme
            val cardWidth = ThingThemeUtil.dp2px(
                itemView.context,
                theme.getDimen("P3")
            )
            val itemSpace = ThingThemeUtil.dp2px(
                itemView.context,
                theme.getDimen("P4")
            )
            return GridUtil.getSpanCount(itemView.context, PadUtil.isPad(), cardWidth, itemSpace)
        }
    }

    init {
        // Runs once at construction from the current window profile. It is public so a caller can
        // restyle the holder when the profile changes.
        applyLayoutMode()
        setupRecyclerView(binding.recyclerListView)
        if (LightHomeWindowMonitor.isTvUiMode(itemView.context)) {
            TvHomeFocusPolicy.configureSection(
                binding.root,
                binding.sectionContainer,
                binding.recyclerListView
            )
            binding.hintLayout.isFocusable = false
            binding.hintLayout.isFocusableInTouchMode = false
        }
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        // A pool of its own keeps this grid's cell views from being shared with other
        // RecyclerViews.
        recyclerView.setRecycledViewPool(RecyclerView.RecycledViewPool())

        // The count is fixed here, so the two-row cap in bindScenes and the spacing decoration
        // both use the column count from creation time.
        spanCount = computeSpanCount(itemView)
        recyclerView.layoutManager = GridLayoutManager(itemView.context, spanCount)

        recyclerView.adapter = itemAdapter
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(spanCount)
        )
    }

    fun applyLayoutMode() {
        val profile = LightHomeWindowMonitor.currentProfile
        // Styling applies only when the profile is triple and the UI is in TV mode; every other
        // case falls through to the plain reset below.
        if (profile?.layoutMode == LightHomeLayoutMode.TRIPLE && LightHomeWindowMonitor.isTvUiMode(itemView.context)) {
            val density = itemView.resources.displayMetrics.density
            binding.sectionTitle.visibility = View.VISIBLE
            binding.sectionTitle.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            binding.sectionTitle.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            (binding.sectionTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.bottomMargin = dimenToPx(R.dimen.section_title_margin_bottom)
                binding.sectionTitle.layoutParams = it
            }
            binding.sectionContainer.background = TvHomePanelStyle.getColumnBackground(itemView.context)
            // The values are dp scaled by screen density; for example, at density 2.0 the
            // horizontal padding is 32 px.
            val horizontalPadding = (16 * density).toInt()
            binding.sectionContainer.setPadding(
                horizontalPadding,
                (14 * density).toInt(),
                horizontalPadding,
                (8 * density).toInt()
            )
            binding.root.background = null
            return
        }
        // Resets the title and panel so a holder that was styled earlier goes back to plain.
        binding.sectionTitle.visibility = View.GONE
        binding.sectionContainer.background = null
        binding.sectionContainer.setPadding(0, 0, 0, 0)
    }

    fun bindScenes(scenes: List<RoomInfoBean.SceneInRoom>) {
        val items = ArrayList<RoomInfoBean.SceneInRoom>()

        // With no scenes, the grid and hint are hidden and the item adapter keeps its previous
        // items, which are simply not shown.
        if (scenes.size == 0) {
            binding.recyclerListView.visibility = View.GONE
            binding.hintLayout.visibility = View.GONE
            return
        } else {
            binding.recyclerListView.visibility = View.VISIBLE
        }

        // 折叠时最多显示两行
        val maxItemCount = spanCount * 2
        // For example, with 3 columns the cap is 6. Eight scenes collapsed show 6 and the hint
        // appears; expanded, all 8 show.
        val showNum = if (expanded) {
            min(scenes.size, scenes.size)
        } else {
            min(maxItemCount, scenes.size)
        }

        for (i in 0 until showNum) {
            items.add(scenes[i])
        }

        itemAdapter.setItems(items)
        // setItems only replaces the list, so this notify is what makes the grid redraw.
        itemAdapter.notifyDataSetChanged()

        // The hint depends only on whether the scenes exceed the cap. It therefore stays visible
        // while expanded, so the user can collapse again.
        if (scenes.size > maxItemCount) {
            binding.hintLayout.visibility = View.VISIBLE
        } else {
            binding.hintLayout.visibility = View.GONE
        }

        if (expanded) {
            binding.hint.text = binding.root.context.getString(com.calverex.smart.light.scene.home.R.string.scene_list_collapse)
            binding.icon.setImageResource(com.calverex.smart.home.adv.ui.R.drawable.ics_home_adv_arrow_up)
        } else {
            binding.hint.text = binding.root.context.getString(com.calverex.smart.light.scene.home.R.string.scene_list_expand)
            binding.icon.setImageResource(com.calverex.smart.home.adv.ui.R.drawable.ics_home_adv_arrow_down)
        }

        // 通过父视图重布局
        var view: View? = binding.root

        // Climbs until there is no parent. Under an AppBarLayout, the bar's parent is relaid out
        // after 500 ms. Under a RecyclerView in TV triple mode, that list is relaid out at once
        // and the walk stops.
        while (view?.parent != null) {
            if (view.parent is AppBarLayout) {
                val container = (view.parent as AppBarLayout).parent as? View
                container?.postDelayed({
                    relayout(container)
                }, 500)
                break
            }
            if (view.parent is RecyclerView &&
                LightHomeWindowMonitor.currentProfile?.layoutMode == LightHomeLayoutMode.TRIPLE &&
                LightHomeWindowMonitor.isTvUiMode(binding.root.context)
            ) {
                (view.parent as RecyclerView).requestLayout()
                return
            }
            view = view.parent as? View
        }
    }

    private fun relayout(view: View) {
        view.requestLayout()
    }
}
