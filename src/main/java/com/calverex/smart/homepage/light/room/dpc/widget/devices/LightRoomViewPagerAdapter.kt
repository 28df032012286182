/*
 * Shows one pager page per entry of the bean's tab list, and each entry's integer value serves as
 * that page's view type. Type 10 builds a preset-scene page, and every other type builds a device
 * grid page whose list comes from deviceDataByTab under that same value. updateData replaces the
 * shared dataBean and refreshes every page, and then each bind reads its slice of that bean. Both
 * holders size their grids through calculateGridColumns, which reads the current window profile
 * from LightHomeWindowMonitor. For this reason a layout-mode change only takes effect on the next
 * bind.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.devices

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.list.api.util.GridUtil
import com.calverex.smart.home.theme.api.AbsHomeThemeService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.ui.light.databinding.LightRoomPresetsLayoutBinding
import com.calverex.smart.home.ui.light.databinding.LightRoomViewPagerDeviceLayoutBinding
import com.calverex.smart.homepage.light.room.bean.RoomDeviceBean
import com.calverex.smart.homepage.light.room.dpc.bean.LightRoomDeviceDataBean
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetActionManager
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetDataManager
import com.calverex.smart.homepage.light.room.dpc.manager.SYNC_STATUS
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.light.scene.ui.viewholder.TvSceneListLayoutManager
import com.calverex.smart.theme.ThingTheme
import com.calverex.stencil.utils.PadUtil

class LightRoomViewPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var dataBean: LightRoomDeviceDataBean? = null

    /**
     * viewType is kept because it is the key that selects this page's devices from deviceDataByTab
     * on every bind.
     */
    class LightRoomDeviceViewHolder(
        val binding: LightRoomViewPagerDeviceLayoutBinding,
        val viewType: Int
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each page owns a separate item adapter, so pages never share device list state.
         */
        val deviceAdapter: LightDeviceItemAdapter

        init {
            this.deviceAdapter = LightDeviceItemAdapter()
            val startTime = System.currentTimeMillis()
            L.i("LightDevices", "Start building device list UI")
            // Runs with the default non-empty state. The first bindDevices call then re-applies
            // the background using the real empty flag.
            applyItemBackground()
            binding.rvList.setAdapter(this.deviceAdapter)
            // Optimize RV performance - device list
            binding.rvList.setHasFixedSize(true)
            binding.rvList.setItemViewCacheSize(10)
            binding.rvList.setNestedScrollingEnabled(true)
            binding.rvList.setItemAnimator(null)
            // Optimize view recycling pool
            binding.rvList.setRecycledViewPool(RecyclerView.RecycledViewPool())

            // For example, in DOUBLE or TRIPLE mode this gives 2 columns; in other modes GridUtil
            // decides from the screen and spacing sizes.
            val spanCount = calculateGridColumns(this.itemView)
            binding.rvList.setLayoutManager(
                GridLayoutManager(itemView.getContext(), spanCount)
                    .apply {
                        spanSizeLookup = createSpanSizeLookup(spanCount)
                        setItemPrefetchEnabled(true) // enable prefetch
                    }
            )
            binding.rvList.addItemDecoration(RoomDevicesItemDecoration())
            TvHomeFocusPolicy.configureListFocus(binding.rvList)
            L.i(
                "LightDevices",
                "Device list UI built, cost: ${System.currentTimeMillis() - startTime}ms, grid columns: $spanCount"
            )
        }


        // Calculate dynamic span size lookup
        private fun createSpanSizeLookup(spanCount: Int): GridLayoutManager.SpanSizeLookup {
            return object : GridLayoutManager.SpanSizeLookup() {
                /**
                 * Items of type -1 take the whole row. With 4 columns a type -1 item gets span 4
                 * and each device item gets span 1, so up to four devices share a row.
                 */
                override fun getSpanSize(position: Int): Int {
                    // Items of view type -1 fill the whole row
                    return if (deviceAdapter.getItemViewType(position) == -1) {
                        spanCount
                    } else {
                        1
                    }
                }
            }
        }

        /**
         * Only acts in TV UI mode. An empty list swaps in the TV scene list manager, and a
         * non-empty list needs a GridLayoutManager with the current column count. A new grid is
         * built whenever the current manager isn't a GridLayoutManager, for example after an empty
         * state, or has a different span count.
         */
        fun updateGridLayout(isEmptyState: Boolean) {
            if (!LightHomeWindowMonitor.isTvUiMode(itemView.context)) {
                return
            }
            if (isEmptyState) {
                if (binding.rvList.layoutManager !is TvSceneListLayoutManager) {
                    binding.rvList.layoutManager = TvSceneListLayoutManager(itemView.context)
                }
                binding.rvList.setHasFixedSize(false)
                return
            }

            val spanCount = calculateGridColumns(this.itemView)
            val layoutManager = binding.rvList.layoutManager as? GridLayoutManager
            if (layoutManager == null || layoutManager.spanCount != spanCount) {
                binding.rvList.layoutManager =
                    GridLayoutManager(itemView.context, spanCount).apply {
                        spanSizeLookup = createSpanSizeLookup(spanCount)
                        setItemPrefetchEnabled(true)
                    }
            }
            binding.rvList.setHasFixedSize(true)
        }

        /**
         * Only acts in TV UI mode, and only DOUBLE and TRIPLE modes get a card. An empty page in
         * those modes loses its background and padding, a filled page gets the dark rounded card,
         * and other modes keep the view's own background.
         */
        fun applyItemBackground(isEmptyState: Boolean = false) {
            // Only use RoundedRectangle when multi-columns, keep original style for single column
            if (!LightHomeWindowMonitor.isTvUiMode(itemView.context)) {
                return
            }

            val layoutMode = LightHomeWindowMonitor.currentProfile?.layoutMode
            val hasVisualCardBg =
                layoutMode == LightHomeLayoutMode.TRIPLE || layoutMode == LightHomeLayoutMode.DOUBLE
            if (hasVisualCardBg && isEmptyState) {
                itemView.background = null
                itemView.setPadding(0, 0, 0, 0)
                binding.rvList.setBackgroundColor(Color.TRANSPARENT)
            } else if (hasVisualCardBg) {
                val isRtl = LightHomeUtil.isRtl(itemView.context)
                val cardRadius = dp(20)
                itemView.background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // GradientDrawable reads these as four corner pairs starting at top-left and
                    // going clockwise. In RTL the first four values are zero, so only the two
                    // bottom corners are rounded by 20dp, while LTR rounds all four.
                    cornerRadii =
                        if (isRtl) floatArrayOf(
                            0f,
                            0f,
                            0f,
                            0f,
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat()
                        )
                        else floatArrayOf(
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat(),
                            cardRadius.toFloat()
                        )
                    setColor(Color.parseColor("#1A1A1A"))
                }
                // Bottom padding is 6dp in TRIPLE mode and 10dp otherwise, which here can only
                // mean DOUBLE.
                itemView.setPadding(
                    dp(6),
                    0,
                    dp(6),
                    if (layoutMode == LightHomeLayoutMode.TRIPLE) dp(6) else dp(10)
                )
            }

            // Applies to both card branches, including the empty one, so the page and its list
            // fill the pager height.
            if (hasVisualCardBg) {
                val itemParams = itemView.layoutParams
                itemParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.layoutParams = itemParams

                val listParams = binding.rvList.layoutParams
                listParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                binding.rvList.layoutParams = listParams
            }

            // With clipToPadding off, items scroll through the bottom padding instead of being cut
            // at it. The padding is 0 in TRIPLE mode and 8dp in every other mode.
            binding.rvList.clipToPadding = false
            binding.rvList.setPadding(
                0,
                0,
                0,
                if (layoutMode == LightHomeLayoutMode.TRIPLE) 0 else dp(8)
            )
        }

        /**
         * The result is truncated. At density 2.75, dp(20) is 55 and dp(6) is 16 (16.5 truncated).
         */
        fun dp(value: Int): Int {
            return (value * itemView.context.resources.displayMetrics.density).toInt()
        }


        /**
         * The order matters: background first, then the layout manager choice for empty versus
         * filled, then the span fix, and only then new data. This way the adapter renders into a
         * manager sized for the current mode.
         */
        fun bindDevices(dataBeans: List<RoomDeviceBean>?) {
            val startTime = System.currentTimeMillis()
            val isEmptyState = dataBeans.isNullOrEmpty()
            applyItemBackground(isEmptyState)
            updateGridLayout(isEmptyState)
            // Outside TV mode updateGridLayout returns early, so this call is what adjusts the
            // columns after a mode change there.
            updateSpanCount()
            binding.rvList.setItemAnimator(null)
            // The list swap happens inside runWithFocusRestore, so focus handling surrounds the
            // data change.
            TvHomeFocusPolicy.runWithFocusRestore(itemView) {
                deviceAdapter.submitList(dataBeans)
                val notifyStart = System.currentTimeMillis()
                deviceAdapter.notifyDataSetChanged()
                val adapterCost = System.currentTimeMillis() - notifyStart
                L.i(
                    "LightDevices",
                    "Device list rendered: ${System.currentTimeMillis() - startTime}ms (data notify: ${adapterCost}ms), device count: ${dataBeans?.size ?: 0} units"
                )
            }
            // A pager refresh is scheduled after every bind. onBindViewHolder also schedules one
            // right after this call.
            TvHomeFocusPolicy.schedulePagerRefresh(itemView)
        }

        /**
         * Changes the column count in place. It does nothing when the manager isn't a
         * GridLayoutManager, such as the TV empty-state list.
         */
        fun updateSpanCount() {
            val spanCount = calculateGridColumns(this.itemView)
            val layoutManager = binding.rvList.layoutManager as? GridLayoutManager ?: return
            if (layoutManager.spanCount == spanCount) return

            layoutManager.spanCount = spanCount
            // The old lookup captured the old spanCount, so it has to be rebuilt. Otherwise
            // full-row items would keep spanning the previous width.
            layoutManager.spanSizeLookup = createSpanSizeLookup(spanCount)
            L.i(
                "LightDevices",
                "Device list span adjusted to $spanCount for mode=${LightHomeWindowMonitor.currentProfile?.layoutMode}"
            )
        }

        companion object {
            @JvmStatic
            fun create(parent: ViewGroup, viewType: Int): LightRoomDeviceViewHolder {
                val binding = LightRoomViewPagerDeviceLayoutBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return LightRoomDeviceViewHolder(binding, viewType)
            }
        }
    }

    /**
     * A page holding preset scene templates, bound only through the payload form of
     * onBindViewHolder.
     */
    class LightRoomPresetViewHolder(val binding: LightRoomPresetsLayoutBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        val presetAdapter: LightRoomPresetsItemAdapter

        init {
            this.presetAdapter = LightRoomPresetsItemAdapter()
            val startTime = System.currentTimeMillis()
            L.i("LightDevices", "Start building preset scene UI")
            binding.recyclerView.setAdapter(this.presetAdapter)
            // Optimize RV performance - scene list
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.setItemViewCacheSize(10)
            binding.recyclerView.setNestedScrollingEnabled(true)
            binding.recyclerView.setItemAnimator(null)
            // Optimize view recycling pool
            binding.recyclerView.setRecycledViewPool(RecyclerView.RecycledViewPool())

            val spanCount = calculateGridColumns(this.itemView)
            // No span lookup is set, so every preset item takes exactly one cell.
            binding.recyclerView.setLayoutManager(
                GridLayoutManager(
                    itemView.getContext(),
                    spanCount
                )
                    .apply {
                        setItemPrefetchEnabled(true) // enable prefetch
                    }
            )
            binding.recyclerView.addItemDecoration(RoomDevicesItemDecoration())
            // The card theme is applied only when the theme service resolves; otherwise this step
            // is skipped.
            serviceOf(AbsHomeThemeService::class)
                ?.applyTheme(binding.listWrap, "device_card")
            L.i(
                "LightDevices",
                "Preset scene UI built, cost: ${System.currentTimeMillis() - startTime}ms, grid columns: $spanCount"
            )
        }

        /**
         * All work is posted to the list's message queue. startTime is taken before posting, so
         * the logged cost includes the wait.
         */
        fun bindPresets(data: List<PresetDeviceTemplateBean>?) {
            val startTime = System.currentTimeMillis()
            binding.recyclerView.post(Runnable {
                updateGridSpan()
                // A null template list is passed on as an empty list, so presetList is never built
                // from null.
                val presetList = LightPresetDataManager.getUnInstantiatedList(data?.toMutableList() ?: arrayListOf())
                L.i("LightPresetScene", "LightRoomOrderViewHolder bindPreset size：${data?.size} | unInstantiatedGroupList size: ${presetList.size}")
                // With nothing left to show, or with sync forbidden, the title is hidden and a
                // one-column grid is used. Either way, a new layout manager replaces the old one
                // on every bind.
                if (presetList.isNullOrEmpty() || LightPresetActionManager.getSyncStatus() == SYNC_STATUS.SYNC_STATUS_FORBIDDEN) {
                    binding.presetTitle.visibility = View.GONE
                    binding.recyclerView.layoutManager = GridLayoutManager(itemView.context, 1)
                } else {
                    binding.presetTitle.visibility = View.VISIBLE
                    val spanCount = calculateGridColumns(this.itemView)
                    binding.recyclerView.layoutManager =
                        GridLayoutManager(itemView.context, spanCount)
                }

                // Skip the update when the list content is unchanged
                val currentData = presetAdapter.data
                // Compares with element equals in order. Two lists of size 3 that match at each
                // index return early, and two empty lists also count as unchanged, so the adapter
                // keeps its current data.
                if (currentData.size == presetList.size) {
                    var isEqual = true
                    for (i in currentData.indices) {
                        if (currentData[i] != presetList[i]) {
                            isEqual = false
                            break
                        }
                    }
                    if (isEqual) {
                        L.i("LightPresetScene", "LightRoomOrderViewHolder bindPreset data not change")
                        return@Runnable
                    }
                }

                L.i("LightPresetScene", "LightRoomPresetsItemAdapter data size: ${currentData.size} uninstant size: ${presetList.size}")
                val notifyStart = System.currentTimeMillis()
                // Reached only when the size or some element differs, and then the whole list is
                // replaced.
                presetAdapter.setData(presetList)
                presetAdapter.notifyDataSetChanged()
                val adapterCost = System.currentTimeMillis() - notifyStart
                L.i(
                    "LightDevices",
                    "Preset scene rendered: ${System.currentTimeMillis() - startTime}ms (data notify: ${adapterCost}ms), scene count: ${presetList.size} units"
                )
            })
        }

        /**
         * Only the span count changes here, since the preset grid has no span lookup to rebuild.
         * Any later layout manager replacement in bindPresets overrides this value.
         */
        private fun updateGridSpan() {
            val spanCount = calculateGridColumns(this.itemView)
            val layoutManager = binding.recyclerView.layoutManager as? GridLayoutManager ?: return
            if (layoutManager.spanCount == spanCount) return

            layoutManager.spanCount = spanCount
            L.i(
                "LightDevices",
                "Preset grid span adjusted to $spanCount for mode=${LightHomeWindowMonitor.currentProfile?.layoutMode}"
            )
        }


        companion object {
            @JvmStatic
            fun create(parent: ViewGroup): LightRoomPresetViewHolder {
                val binding = LightRoomPresetsLayoutBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return LightRoomPresetViewHolder(binding)
            }
        }
    }

    /**
     * 10 is the only value that builds a preset page. Any other tab value, including the fallback
     * 0, builds a device page keyed by that value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 10) {
            LightRoomPresetViewHolder.create(parent)
        } else {
            LightRoomDeviceViewHolder.create(parent, viewType)
        }
    }

    /**
     * Binds device pages only. Preset pages are handled by the payload overload below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LightRoomDeviceViewHolder) {
            val dataSize = dataBean?.deviceList?.size
            L.i("LightDevices", "LightRoomViewPagerProvider  $dataSize")
            val deviceDataBeans = dataBean?.deviceDataByTab?.get(holder.viewType)
            holder.bindDevices(deviceDataBeans)
            TvHomeFocusPolicy.schedulePagerRefresh(holder.itemView)
        }
    }

    /**
     * Always swaps the bean and refreshes all pages, even when the logged equality check finds the
     * bean unchanged.
     */
    fun updateData(dataBean: LightRoomDeviceDataBean, isPayload: Boolean) {
        val buildStart = System.currentTimeMillis()
        L.i("LightDevices", "LightRoomViewPagerProvider is data same ${this.dataBean == dataBean}")
        this.dataBean = dataBean
        notifyDataSetChanged()
        val buildCost = System.currentTimeMillis() - buildStart
        L.i("LightDevices", "Home page rendering: ${buildCost}ms, Devices displayed: ${dataBean.deviceList?.size ?: 0} units")
    }

    override fun getItemCount(): Int {
        // One page per tab entry, and a null bean or tab list gives zero pages.
        return dataBean?.getTabList()?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null bean, tab list or entry gives type 0, which onCreateViewHolder treats as a device
        // page.
        return dataBean?.getTabList()?.get(position)?.toInt() ?: 0
    }

    /**
     * Checks the bean's full device list, not one tab's slice. A null bean or list counts as
     * empty.
     */
    fun isDeviceListEmpty(): Boolean {
        val devices = dataBean?.deviceList
        return devices.isNullOrEmpty()
    }

    /**
     * The payload contents are never read, so a partial update rebinds the whole page. Unlike the
     * two-argument form, this one also binds preset pages.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (holder is LightRoomDeviceViewHolder) {
            val dataSize = dataBean?.deviceList?.size
            L.i("LightDevices", "LightRoomViewPagerAdapter payloads $dataSize")
            val deviceDataBeans = dataBean?.deviceDataByTab?.get(holder.viewType)
            holder.bindDevices(deviceDataBeans)
            TvHomeFocusPolicy.schedulePagerRefresh(holder.itemView)
        } else if (holder is LightRoomPresetViewHolder) {
            holder.bindPresets(dataBean?.getPresetBean())
        }
    }

    companion object {
        /**
         * DOUBLE and TRIPLE modes always give 2 columns. Any other mode, including a null profile,
         * asks GridUtil using the pad flag and the P3 and P4 theme dimensions converted to pixels.
         */
        private fun calculateGridColumns(itemView: View): Int {
            val layoutMode = LightHomeWindowMonitor.currentProfile?.layoutMode
            if (layoutMode == LightHomeLayoutMode.DOUBLE || layoutMode == LightHomeLayoutMode.TRIPLE) {
                return 2
            }
            val lineWidthPx =
                ThingThemeUtil.dp2px(itemView.context, ThingTheme.getDimen("P3"))
            val gapPx = ThingThemeUtil.dp2px(itemView.context, ThingTheme.getDimen("P4"))
            val gridCols = GridUtil.getSpanCount(itemView.context, PadUtil.isPad(), lineWidthPx, gapPx)
            return gridCols
        }
    }
}
