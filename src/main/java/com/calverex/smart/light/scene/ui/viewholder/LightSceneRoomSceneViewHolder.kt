/*
 * Binds one room-scene entity into a card holding an optional title and a nested RecyclerView of
 * that entity's list. On each bind, applyStyle first switches the card between a TV layout (title
 * shown, rounded padded background, list filling the card) and a plain layout. Then bind sets up
 * the nested adapter, layout manager and DividerDecoration once per view and pushes the new items
 * into it. The holder passes itself to the nested adapter as its LightRoomSceneAdapterListener, so
 * expand and manage clicks from inner rows go through it to the optional outer Listener.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemRoomSceneBinding
import com.calverex.smart.light.scene.ui.adapter.LightSceneRoomSceneAdapter
import com.calverex.smart.light.scene.ui.entity.ILightSceneRoomEntity
import com.calverex.smart.light.scene.ui.listener.LightRoomSceneAdapterListener
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.theme.ThingTheme

/**
 * Callbacks from the nested adapter are forwarded to listener; when listener is null,
 * onRoomExpandChanged and onManageClick do nothing.
 */
class LightSceneRoomSceneViewHolder(
    val binding: LightSceneHomeItemRoomSceneBinding,
    val listener: Listener?
) : AbsLightSceneViewHolder<ILightSceneRoomEntity>(binding.root), LightRoomSceneAdapterListener {

    private fun isTvMode(context: Context): Boolean = LightHomeUtil.isTvUi(context)

    override fun onRoomExpandChanged(roomId: Long, expand: Boolean) {
        listener?.onRoomExpandChanged(roomId, expand)
    }

    /**
     * Runs at the start of every bind; the non-TV branch only hides the title and clears the
     * content background and padding before returning.
     */
    fun applyStyle() {
        if (!isTvMode(binding.root.context)) {
            binding.tvTitle.visibility = android.view.View.GONE
            binding.llContent.background = null
            binding.llContent.setPadding(0, 0, 0, 0)
            return
        }

        // Dimensions in dp are converted by hand and truncated by toInt; at density 2.0 this gives
        // 32 px sides, 28 px top, 16 px bottom and a 36 px corner radius, and at 1.5 the 14 dp top
        // is 21 px.
        val density = binding.root.resources.displayMetrics.density
        val paddingHorizontal = (16 * density).toInt()
        val paddingTop = (14 * density).toInt()
        val paddingBottom = (8 * density).toInt()

        binding.tvTitle.visibility = android.view.View.VISIBLE
        binding.tvTitle.text = LightHomeUtil.getSceneTitle(binding.root.context)

        // The card's own background is cleared so only the rounded GradientDrawable on llContent
        // is drawn.
        binding.root.setCardBackgroundColor(android.graphics.Color.TRANSPARENT)
        binding.root.background = null

        val background = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            cornerRadius = 18 * density
            setColor(android.graphics.Color.parseColor("#FF1A1A1A"))
        }
        binding.llContent.background = background
        binding.llContent.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)

        (binding.root.layoutParams as? androidx.recyclerview.widget.RecyclerView.LayoutParams)?.let { layoutParams ->
            if (layoutParams.width != androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT ||
                layoutParams.height != androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT
            ) {
                // Params are written back only when width or height isn't already MATCH_PARENT,
                // because assigning layoutParams requests a new layout on every bind.
                layoutParams.width = androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT
                layoutParams.height = androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT
                binding.root.layoutParams = layoutParams
            }
        }
        binding.llContent.layoutParams?.let { contentParams ->
            if (contentParams.height != android.view.ViewGroup.LayoutParams.MATCH_PARENT) {
                contentParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
                binding.llContent.layoutParams = contentParams
            }
        }
        (binding.rvRoomScene.layoutParams as? android.widget.LinearLayout.LayoutParams)?.let { recyclerParams ->
            if (recyclerParams.height != 0 || recyclerParams.weight != 1f) {
                // With height 0 and weight 1, the list's size comes from the space its
                // LinearLayout parent has left rather than from its item count, so it scrolls
                // inside the card.
                recyclerParams.height = 0
                recyclerParams.weight = 1f
                binding.rvRoomScene.layoutParams = recyclerParams
            }
        }
        binding.rvRoomScene.isNestedScrollingEnabled = true
        binding.rvRoomScene.overScrollMode = androidx.recyclerview.widget.RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS
        binding.rvRoomScene.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        binding.rvRoomScene.setPadding(0, 0, 0, 0)
        // FOCUS_AFTER_DESCENDANTS lets the list take focus only when none of its rows wants it,
        // and the containers above it aren't focusable.
        binding.root.isFocusable = false
        binding.root.isFocusableInTouchMode = false
        binding.llContent.isFocusable = false
        binding.llContent.isFocusableInTouchMode = false
        binding.rvRoomScene.isFocusable = false
        binding.rvRoomScene.descendantFocusability = android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    override fun bind(item: ILightSceneRoomEntity) {
        applyStyle()

        // The adapter is kept on the RecyclerView, so a recycled view keeps its setup; without
        // this check, every bind would add another DividerDecoration and stack the gaps.
        var adapter = binding.rvRoomScene.adapter as? LightSceneRoomSceneAdapter
        if (adapter == null) {
            adapter = LightSceneRoomSceneAdapter(this)
            binding.rvRoomScene.layoutManager = if (isTvMode(binding.rvRoomScene.context)) {
                TvSceneListLayoutManager(binding.rvRoomScene.context)
            } else {
                LinearLayoutManager(binding.rvRoomScene.context)
            }
            // The divider gap is the theme dimension P3 passed through dp2px.
            val dividerLength = ThingThemeUtil.dp2px(binding.rvRoomScene.context, ThingTheme.getDimen("P3"))
            binding.rvRoomScene.addItemDecoration(DividerDecoration(dividerLength))
            // With no item animator, setItems updates rows without change animations.
            binding.rvRoomScene.itemAnimator = null
            binding.rvRoomScene.adapter = adapter
        }
        adapter.setItems(item.list)
        // TV mode is checked again after setItems, so a list first set up with LinearLayoutManager
        // is given a TvSceneListLayoutManager once TV mode applies.
        if (isTvMode(binding.root.context) && binding.rvRoomScene.layoutManager !is TvSceneListLayoutManager) {
            binding.rvRoomScene.layoutManager = TvSceneListLayoutManager(binding.root.context)
        }
        (binding.root.parent as? RecyclerView)?.requestLayout()
    }

    override fun onManageClick() {
        listener?.onManageClick()
    }

    companion object {

        @JvmStatic
        fun create(
            parent: ViewGroup,
            listener: Listener?
        ): LightSceneRoomSceneViewHolder {
            // attachToParent is false because RecyclerView adds item views itself; parent only
            // supplies layout params.
            val binding = LightSceneHomeItemRoomSceneBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return LightSceneRoomSceneViewHolder(binding, listener)
        }
    }

    /**
     * Adds spacing above every row except adapter position 0, plus side margins that depend on the
     * row's view type.
     */
    class DividerDecoration(
        val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)

            // getChildAdapterPosition returns -1 for a view with no adapter position, and such a
            // view still gets the top gap because this runs before the range check.
            if (position != 0) {
                outRect.top = spacing
            }

            // If the adapter isn't a LightSceneRoomSceneAdapter or the position is out of range,
            // only the top gap is applied.
            val adapter = parent.adapter as? LightSceneRoomSceneAdapter ?: return
            if (position < 0 || position >= adapter.itemCount) {
                return
            }

            val viewType = adapter.getItemViewType(position)
            val isWide = viewType == adapter.getWideViewType()
            // Items whose full-width view is shown get no side spacing
            if (!isWide) {
                val check = view.findViewById<View>(R.id.full_width_view)
                if (check != null && check.visibility == View.VISIBLE) {
                    return
                }
            }

            val sideSpacing = view.context.resources
                .getDimensionPixelSize(com.calverex.smart.theme.R.dimen.page_side_margin)
            // For example, row 2 of a normal type gets top = spacing and page_side_margin on both
            // sides, while a wide row at row 2 gets top = spacing and 0 on both sides.
            if (isWide) {
                outRect.left = 0
                outRect.right = 0
            } else {
                outRect.left = sideSpacing
                outRect.right = sideSpacing
            }
        }
    }

    /**
     * Receives the room expand and manage events forwarded from the nested adapter.
     */
    interface Listener {

        fun onRoomExpandChanged(
            roomId: Long,
            expand: Boolean
        )

        fun onManageClick()
    }
}
