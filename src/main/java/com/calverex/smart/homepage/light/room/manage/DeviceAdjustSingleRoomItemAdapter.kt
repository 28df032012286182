/*
 * Shows groups of devices as one flat RecyclerView list: each group takes a header row and, while
 * its index is in expandedGroups, one row per child entity after the header. Every position lookup
 * walks groups and expandedGroups from the start, so any change to either needs a matching notify
 * call before rows are bound again. Header rows toggle their group's expansion. Child rows show
 * selection, icon, warning, name, on and off buttons and a find button whose countdown comes from
 * countdownMap, filled by updateCountdowns. In sort mode, child rows show a drag handle instead,
 * and drags are accepted only within one group, reordering that group's childrenEntity list.
 */
package com.calverex.smart.homepage.light.room.manage

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.device.LightThingDeviceManager
import com.calverex.sdk.device.utils.LightVirtualGroupIdListManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.home.ui.light.databinding.HomepageLightItemAdjustSingleRoomDeviceBinding
import com.calverex.smart.homepage.light.room.manage.countdown.TimerBean
import com.calverex.smart.light.home.sdk.utils.LightDeviceUtil
import com.calverex.smart.uispecs.component.recyclerView.swipe.LightSwipeMenuRecyclerView
import com.calverex.smart.uispecs.component.recyclerView.swipe.touch.OnItemMoveListener
import com.calverex.smart.uispecs.component.util.SelectorUtil
import com.calverex.smart.uispecs.component.util.Utils
import com.calverex.smart.uispecs.component.util.ViewUtil
import com.calverex.utilscore.ui.ThingToastUtil
import java.util.Collections
import kotlin.math.floor
import com.calverex.smart.uispecs.R as CommonR

/**
 * recyclerView is used twice: the init block registers the drag-move listener on it, and each
 * SortViewHolder calls its startDrag when the drag handle is pressed.
 */
class DeviceAdjustSingleRoomItemAdapter(val recyclerView: LightSwipeMenuRecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var sortListener: OnSortListener? = null
    /**
     * When true, bind hides the check box, switch and find button on every child row and shows the
     * drag handle instead.
     */
    private var sortEnabled = false
    private var displayMode = 0

    fun setDisplayMode(mode: Int) {
        displayMode = mode
        notifyDataSetChanged()
    }

    // 自封装的可展开列表数据结构
    private val groups = mutableListOf<DeviceAdjustSingleRoomEntityWithParent>()
    /**
     * Filled together with groups in updateData, and copied back into groups by
     * restoreOriginalData.
     */
    private val originalGroups = mutableListOf<DeviceAdjustSingleRoomEntityWithParent>() // 保存原始数据
    /**
     * Keyed by the entity's device id, in milliseconds. updateFindButton floors it to whole
     * seconds, so 19500 shows as 19.
     */
    private val countdownMap = hashMapOf<String, Long>()
    /**
     * Holds group indices into groups, not adapter positions. updateData and restoreOriginalData
     * put every index in, so all groups start expanded.
     */
    private val expandedGroups = mutableSetOf<Int>()

    /**
     * Empties all four collections without notifying the adapter, so the visible rows change only
     * after a later notify call.
     */
    fun clearAll() {
        countdownMap.clear()
        originalGroups.clear()
        groups.clear()
        expandedGroups.clear()
    }

    /**
     * Every group comes back expanded, whatever was collapsed before.
     */
    fun restoreOriginalData() {
        groups.clear()
        expandedGroups.clear()

        // 展开恢复所有原始数据
        groups.addAll(originalGroups)
        expandedGroups.addAll(originalGroups.indices)

        notifyDataSetChanged()
    }

    fun setSortListener(listener: OnSortListener?) {
        this.sortListener = listener
    }

    fun setSortEnabled(openSort: Boolean) {
        this.sortEnabled = openSort
        notifyDataSetChanged()
    }

    /**
     * Takes a group index. It notifies the whole data set because expanding or collapsing shifts
     * the positions of every later row.
     */
    fun toggleGroup(groupPosition: Int) {
        if (expandedGroups.contains(groupPosition)) {
            expandedGroups.remove(groupPosition)
        } else {
            expandedGroups.add(groupPosition)
        }
        notifyDataSetChanged()
    }

    /**
     * Stores each timer in milliseconds, so updateFindButton divides by 1000 to get seconds back.
     * It then walks the same layout as getItemCount to find the row. For example, with group A
     * expanded with 2 children, group B collapsed and group C expanded, the headers sit at 0, 3
     * and 4, and C's first child is at 5. A timer is stored even when no row matches. The inner
     * break stops at the first match in a group, but the outer loop goes on, so a matching row in
     * another group is refreshed too.
     */
    fun updateCountdowns(timerList: List<TimerBean>) {
        timerList.forEach { timerBean ->
            countdownMap[timerBean.devId] = timerBean.seconds * 1000L
            var position = 0
            for ((index, category) in groups.withIndex()) {
                if (!expandedGroups.contains(index)) {
                    // A collapsed group shows only its header row.
                    position++
                    continue
                }
                for (device in category.childrenEntity) {
                    position++
                    if (device.getDeviceId() == timerBean.devId) {
                        notifyItemChanged(position)
                        break
                    }
                }
                position++
            }
        }
    }

    // 获取所有子项数据
    fun getData(): List<DeviceAdjustSingleRoomEntity> {
        // Includes children of collapsed groups as well, in group order then child order.
        return groups.map { it.childrenEntity }.flatten()
    }

    /**
     * One row per group plus the children of expanded groups. For example, groups of 2 and 3
     * children with only the first expanded give 2 + 2 = 4.
     */
    override fun getItemCount(): Int {
        var count = groups.size
        for (i in groups.indices) {
            if (expandedGroups.contains(i)) {
                count += groups[i].childrenEntity.size
            }
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderPosition(position)) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.homepage_light_item_adjust_single_room_device_parent, parent, false)
            ParentViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.homepage_light_item_adjust_single_room_device, parent, false)
            SortViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ParentViewHolder) {
            // groupIndex is captured by the click listener below, so the listener stays tied to
            // the group this header was bound for.
            val groupIndex = getGroupHeaderIndex(position)
            val category = groups[groupIndex]
            holder.categoryName.text = category.name

            // ic_expand_more is shown for an expanded group and ic_expand_less for a collapsed
            // one.
            if (expandedGroups.contains(groupIndex)) {
                holder.expandButton.setImageResource(R.drawable.ic_expand_more)
            } else {
                holder.expandButton.setImageResource(R.drawable.ic_expand_less)
            }

            holder.expandButton.setOnClickListener {
                toggleGroup(groupIndex)
                notifyItemChanged(position)
            }
        } else if (holder is SortViewHolder) {
            val item = getEntityAt(position)
            holder.bind(position, item)
        }
    }

    /**
     * A null list leaves the adapter empty. Any list expands all of its groups.
     */
    fun updateData(dataList: List<DeviceAdjustSingleRoomEntityWithParent>?) {
        groups.clear()
        originalGroups.clear()
        expandedGroups.clear()

        if (dataList != null) {
            groups.addAll(dataList)
            originalGroups.addAll(dataList) // 保存原始数据
            expandedGroups.addAll(dataList.indices)
        }

        notifyDataSetChanged()
    }

    /**
     * count is the header position of group i at each step. Positions past the end, and negative
     * ones, return false, which buildItemBackground relies on when it checks position - 1 and
     * position + 1.
     */
    private fun isHeaderPosition(position: Int): Boolean {
        var count = 0
        for (i in groups.indices) {
            if (position == count) return true
            count++
            if (expandedGroups.contains(i)) {
                count += groups[i].childrenEntity.size
            }
        }
        return false
    }

    /**
     * Only header positions match. Any child or out-of-range position throws.
     */
    private fun getGroupHeaderIndex(position: Int): Int {
        var count = 0
        for (i in groups.indices) {
            if (count == position) return i
            count++
            if (expandedGroups.contains(i)) {
                count += groups[i].childrenEntity.size
            }
        }
        throw IllegalArgumentException("Invalid position")
    }

    /**
     * Gives the owning group for both header and child positions. For group A expanded with 2
     * children, positions 0, 1 and 2 all return A's index.
     */
    private fun getGroupIndexOf(position: Int): Int {
        var count = 0
        for (i in groups.indices) {
            if (count == position) return i
            count++
            if (expandedGroups.contains(i)) {
                for (j in 0 until groups[i].childrenEntity.size) {
                    if (count == position) return i
                    count++
                }
            }
        }
        throw IllegalArgumentException("Invalid position")
    }

    /**
     * count is moved past the header before the children are compared, so a header position never
     * matches and throws. For a child, the result is its index inside its group.
     */
    private fun getChildIndex(position: Int): Int {
        var count = 0
        for (i in groups.indices) {
            count++
            if (expandedGroups.contains(i)) {
                for (j in groups[i].childrenEntity.indices) {
                    if (count == position) return j
                    count++
                }
            }
        }
        throw IllegalArgumentException("Invalid position")
    }

    /**
     * Uses the same walk as getChildIndex but returns the entity itself, so header positions throw
     * here too.
     */
    private fun getEntityAt(position: Int): DeviceAdjustSingleRoomEntity {
        var count = 0
        for (i in groups.indices) {
            count++
            if (expandedGroups.contains(i)) {
                for (j in groups[i].childrenEntity.indices) {
                    if (count == position) return groups[i].childrenEntity[j]
                    count++
                }
            }
        }
        throw IllegalArgumentException("Invalid position")
    }

    inner class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryName: TextView = itemView.findViewById(R.id.category_name)
        val expandButton: ImageView = itemView.findViewById(R.id.expand_button)
    }

    /**
     * Row for one child entity. bind sets every view on each call because holders are recycled
     * between entities.
     */
    inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnTouchListener {
        val binding = HomepageLightItemAdjustSingleRoomDeviceBinding.bind(itemView)

        init {
            binding.itemIvDrag.setOnTouchListener(this)
        }

        /**
         * A press on the drag handle hands this holder to recyclerView.startDrag.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                recyclerView.startDrag(this)
            }
            // Returning false leaves the touch event unconsumed, so the handle's other touch
            // handling still receives it.
            return false
        }

        /**
         * position is the adapter position at bind time and is used only for the background. The
         * click handlers read bindingAdapterPosition when clicked instead.
         */
        fun bind(position: Int, item: DeviceAdjustSingleRoomEntity) {
            binding.ivCheckState.isSelected = item.selected
            // The selection state picks the tint: theme color Y when selected, U otherwise.
            binding.ivCheckState.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, if (item.selected) {
                com.calverex.smart.theme.R.color.Y
            } else {
                com.calverex.smart.theme.R.color.U
            }))
            if (item.getIcon() != null) {
                binding.ivIcon.setImageURI(item.getIcon())
            } else {
                binding.ivIcon.setActualImageResource(R.drawable.homepage_light_icon_light_adjust)
            }

            binding.ivIcon.setOnClickListener {
                // Tapping the icon gives a toast only when warnTip has text, the same check that
                // shows the warning badge below.
                if (item.warnTip.isNullOrEmpty()) return@setOnClickListener
                ThingToastUtil.showToast(it.context, item.warnTip)
            }
            binding.ivDeviceWarn.visibility = if (item.warnTip.isNullOrEmpty()) View.GONE else View.VISIBLE

            binding.tvName.text = item.getName()

            binding.flCheckState.setOnClickListener {
                sortListener?.onCheckClick(item, bindingAdapterPosition)
            }
            binding.tvName.setOnClickListener {
                sortListener?.onNameClick(item, bindingAdapterPosition)
            }
            binding.flClose.setOnClickListener {
                sortListener?.onCloseSwipe(item)
                // Shows the off selector briefly, then puts the normal close background back after
                // 300 ms.
                it.background = SelectorUtil.createOffSelector(Utils.dp2px(it.context, 19f))
                it.postDelayed({
                    resetCloseBackground(it)
                }, 300)
            }
            binding.flOpen.setOnClickListener {
                sortListener?.onOpenSwipe(item)
                // Same 300 ms pressed effect as flClose, using the on selector and the open
                // background.
                it.background = SelectorUtil.createOnSelector(Utils.dp2px(it.context, 19f))
                it.postDelayed({
                    resetOpenBackground(it)
                }, 300)
            }
            if (sortEnabled) {
                binding.flCheckState.visibility = View.GONE
                binding.itemIvDrag.visibility = View.VISIBLE
                binding.llSwitch.visibility = View.GONE
                binding.tvDevFind.visibility = View.GONE
            } else {
                binding.flCheckState.visibility = View.VISIBLE
                binding.itemIvDrag.visibility = View.GONE
                // The switch appears when either check matches, so the standard-product check
                // decides only when the general light check is false.
                binding.llSwitch.visibility = if (isStandardLightProduct(item) || isLightProduct(item)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                updateFindButton(item)
            }
            // Only positions 1 to itemCount - 1 get a rebuilt background. Child rows always
            // qualify, because position 0 is always a header.
            if (position - 1 >= 0 && position <= itemCount - 1) {
                binding.root.background = buildItemBackground(position)
            }
        }

        private fun resetCloseBackground(it: View?) {
            it?.setBackgroundResource(R.drawable.homepage_light_left_close_bg)
        }
        private fun resetOpenBackground(it: View?) {
            it?.setBackgroundResource(R.drawable.homepage_light_right_open_bg)
        }
        /**
         * Which source is checked depends on isGroupBean(): groupBean when true, deviceBean otherwise. The find button
         * only appears if that source has a "data_sync" dp code.
         */
        private fun updateFindButton(item: DeviceAdjustSingleRoomEntity) {
            var hasDpCodes = false
            // Groups are checked through groupBean and single devices through deviceBean. A
            // missing bean or dpCodes map counts as no "data_sync".
            if (item.isGroupBean()){
                hasDpCodes = if (item.groupBean?.dpCodes?.containsKey("data_sync") == true) true else false
            }else{
                hasDpCodes = if (item.deviceBean?.dpCodes?.containsKey("data_sync") == true) true else false
            }

            binding.tvDevFind.visibility = if (hasDpCodes) View.VISIBLE else View.GONE
            if (hasDpCodes) {
                val string = binding.tvDevFind.context.getString(CommonR.string.j)
                // A missing entry counts as 0. For example, 19500 ms gives 19.5 and floors to 19,
                // which disables the button and shows 19 before the label. 900 ms floors to 0, so
                // the countdown counts as finished.
                val second = ((countdownMap[item.getDeviceId()]
                    ?: 0L) / 1000f).let {
                    floor(it).toInt()
                }
                if (second > 0) {
                    binding.tvDevFind.isEnabled = false
                    binding.tvDevFind.text = second.toString() + string
                } else {
                    binding.tvDevFind.isEnabled = true
                    binding.tvDevFind.text =
                        binding.tvDevFind.context.getString(R.string.light_discern)
                    // Removing the entry once it reaches 0 keeps later binds showing the enabled
                    // find label until updateCountdowns stores a new value.
                    countdownMap.remove(item.getDeviceId())
                }
                // The click sets the label to 20 seconds directly without touching countdownMap,
                // so the next bind shows whatever countdownMap holds for this id.
                ViewUtil.setOnClickListener(binding.tvDevFind) {
                    binding.tvDevFind.isEnabled = false
                    binding.tvDevFind.text = "20$string"
                    sortListener?.onDiscernClick(item)
                }
            }
        }

        /**
         * Rounds the top corners to 12dp when the previous row is a header, meaning the first
         * child of a group. It rounds the bottom corners when this is the last row or the next row
         * is a header. A group with one child therefore gets all four corners rounded.
         */
        private fun buildItemBackground(position: Int): GradientDrawable {
            val context = itemView.context
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(context, com.calverex.smart.theme.R.color.Q))
            }

            val big = if (isHeaderPosition(position - 1)) 12f else 0f
            val bottom = if (position != itemCount - 1 && !isHeaderPosition(position + 1)) 0f else 12f
            // GradientDrawable reads these as x and y radius pairs for top-left, top-right,
            // bottom-right and bottom-left, so the first four values are the top corners.
            val cornerRadii = floatArrayOf(
                dpToPx(big, context), dpToPx(big, context),
                dpToPx(big, context), dpToPx(big, context),
                dpToPx(bottom, context), dpToPx(bottom, context),
                dpToPx(bottom, context), dpToPx(bottom, context)
            )
            gradientDrawable.cornerRadii = cornerRadii

            return gradientDrawable
        }

        /**
         * Scales by the display density. At a density of 3, 12dp becomes 36 px.
         */
        private fun dpToPx(dp: Float, context: Context): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.resources.displayMetrics
            )
        }

        /**
         * Groups look up their product through getProductId(), and devices through
         * productBean?.id. A missing bean gives false.
         */
        private fun isLightProduct(item: DeviceAdjustSingleRoomEntity): Boolean {
            return if (item.isGroupBean()) {
                item.groupBean?.let {
                    LightDeviceUtil.isLightProduct(ThingHomeSdk.getDataInstance().getProductBean(it.getProductId()))
                } ?: false
            } else {
                item.deviceBean?.let {
                    LightDeviceUtil.isLightProduct(ThingHomeSdk.getDataInstance().getProductBean(it.productBean?.id))
                } ?: false
            }
        }

        /**
         * When groupBean or its product id is null, the lookups fall back to 0. The return inside let
         * exits this function directly, so a found standard product decides the result by
         * productType == 0.
         */
        private fun isStandardLightProduct(item: DeviceAdjustSingleRoomEntity): Boolean {
            return if (item.isGroupBean()) {
                // A group id in the virtual group list gives true without looking up the standard
                // product.
                LightVirtualGroupIdListManager.getInstance().groupIdList.contains(item.groupBean?.id ?: 0L) ||
                        LightThingDeviceManager
                            .getInstance()
                            .getStandardProduct((item.groupBean?.productId ?: 0L).toString())?.let {
                                return it.productType == 0
                            } ?: false
            } else {
                LightThingDeviceManager.getInstance()
                        .getStandardProduct(item.deviceBean?.productBean?.id)?.let {
                            return it.productType == 0
                } ?: false
            }
        }
    }

    /**
     * onItemMove receives adapter positions, not child indices. onCheckClick and onNameClick
     * receive bindingAdapterPosition at click time.
     */
    interface OnSortListener {
        fun onItemMove(fromPosition: Int, toPosition: Int)
        fun onDiscernClick(item: DeviceAdjustSingleRoomEntity)
        fun onCloseSwipe(item: DeviceAdjustSingleRoomEntity)
        fun onOpenSwipe(item: DeviceAdjustSingleRoomEntity)
        fun onCheckClick(item: DeviceAdjustSingleRoomEntity, pos: Int)
        fun onNameClick(item: DeviceAdjustSingleRoomEntity, pos: Int)
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    /**
     * Drags can only reorder children inside one group: a header at either end, or a target in
     * another group, makes onItemMove return false and nothing moves.
     */
    init {
        recyclerView.setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
                val fromPos = srcHolder.bindingAdapterPosition
                val toPos = targetHolder.bindingAdapterPosition

                if (isHeaderPosition(fromPos) || isHeaderPosition(toPos)) return false
                val fromGroup = getGroupIndexOf(fromPos)
                val toGroup = getGroupIndexOf(toPos)
                // Rows in different groups are refused even when they are next to each other on
                // screen, for example the last child of A and the header-following first child of
                // B.
                if (fromGroup != toGroup) return false

                val fromChild = getChildIndex(fromPos)
                val toChild = getChildIndex(toPos)

                // Swaps the two children, which matches a one-row drag step. For a header at 0
                // with children at 1 to 3, dragging 1 onto 2 swaps child indices 0 and 1.
                Collections.swap(groups[fromGroup].childrenEntity, fromChild, toChild)
                notifyItemMoved(fromPos, toPos)

                sortListener?.onItemMove(fromPos, toPos)
                return true
            }

            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {

            }
        })
    }
}
