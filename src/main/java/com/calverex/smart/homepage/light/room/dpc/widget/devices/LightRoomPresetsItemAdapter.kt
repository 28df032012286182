/*
 * Shows a room's preset device templates in a RecyclerView or, when there are none or syncing is
 * forbidden, one status row driven by the sync status shared through LightPresetActionManager.
 * setData copies the list and fixes the view type used for every row, while getItemCount and
 * onBindViewHolder read the shared status again on each call. Template rows offer an add action
 * that, after a role check, routes to "add_light_preset_group" with the template's fields. The
 * status row maps each SYNC_STATUS to an image, message and button, and its button handlers call
 * the preset managers, then redraw the same row or change the shared status from the callback
 * result.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.devices

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.light.android.scene.bean.PresetSyncRespBean
import com.calverex.light.android.scene.bean.PresetSyncResultRespBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.home.ui.light.databinding.LightRoomPresetsEmptyItemBinding
import com.calverex.smart.home.ui.light.databinding.LightRoomPresetsItemBinding
import com.calverex.smart.homepage.light.room.dpc.manager.LightDeviceListManager
import com.calverex.smart.homepage.light.room.dpc.manager.LightPresetActionManager
import com.calverex.smart.homepage.light.room.dpc.manager.SYNC_STATUS
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.light.scene.ui.manager.LightPresetsManager
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.utils.ViewUtil
import com.calverex.utilscore.ui.ThingToastUtil

/**
 * View type 1 means template rows and any other value means the single status row;
 * onCreateViewHolder uses the same split to pick the holder class.
 */
class LightRoomPresetsItemAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list; setData copies into it, so later changes to a caller's list do
     * not reach the rows.
     */
    private val presets: MutableList<PresetDeviceTemplateBean> = ArrayList()

    /**
     * Returned for every position and recomputed only in setData, so it starts at 1 until the
     * first setData call.
     */
    private var viewType: Int = 1

    /**
     * Hands out the internal list itself as a read-only view, so it reflects every later setData
     * or clear.
     */
    val data: List<PresetDeviceTemplateBean>
        get() = presets

    /**
     * A null list is treated as empty, and this method does not notify the RecyclerView, so a
     * redraw has to be triggered separately.
     */
    fun setData(list: List<PresetDeviceTemplateBean>?) {
        presets.clear()
        presets.addAll(list ?: emptyList())

        val size: Int = presets.size
        L.i(
            "LightPresetScene",
            "LightRoomPresetsItemAdapter unInstantiated size:" + size
                    + ", syncStatus:" + LightPresetActionManager.getSyncStatus().statusCode
        )

        // For example, 3 presets with status WAIT give type 1; 3 presets with FORBIDDEN, or an
        // empty list with any status, give type 0.
        viewType = if (presets.isNotEmpty()
            && LightPresetActionManager.getSyncStatus() != SYNC_STATUS.SYNC_STATUS_FORBIDDEN
        ) 1 else 0
    }

    override fun getItemCount(): Int {
        // The status is read on every call rather than cached, so the count follows setSyncStatus
        // calls made anywhere; 4 presets with SUCCESS give 4 rows, and the same list under
        // FORBIDDEN gives 1.
        return if (presets.isNotEmpty()
            && LightPresetActionManager.getSyncStatus() != SYNC_STATUS.SYNC_STATUS_FORBIDDEN
        ) {
            presets.size
        } else {
            1
        }
    }

    /**
     * The position is ignored because all rows share the type fixed in setData.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // The count can be 1 while the list is empty, so a template holder may be asked for
            // position 0 with no data; in that case it is left unbound.
            if (position < 0 || position >= presets.size) return
            val bean: PresetDeviceTemplateBean = presets[position]
            holder.bindItem(bean)
        } else if (holder is EmptyViewHolder) {
            // The shared status is read at bind time, so notifyDataSetChanged after a status
            // change is enough to redraw this row.
            holder.showStatus(LightPresetActionManager.getSyncStatus())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) ViewHolder.create(parent) else EmptyViewHolder.create(parent)
    }

    /**
     * Only testRunnable reads this flag, and the loop stops on the first run after it becomes
     * false.
     */
    private var testing: Boolean = false

    /**
     * Bound to the main looper so the runnable, and the notifyDataSetChanged it leads to, run on
     * the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    // While testing is on, steps through the sync states every two seconds
    private val testRunnable = object : Runnable {
        override fun run() {
            if (testing) {
                cycleTestStatus()
                // The runnable re-posts itself, which is what makes the two-second repetition
                // continue.
                handler.postDelayed(this, 2000)
            }
        }
    }

    // Moves the sync status to the next state and redraws the list
    private fun cycleTestStatus() {
        // Emptying the list drops getItemCount to 1, so only one row is shown whatever the new
        // status is.
        presets.clear()

        val oldStatus: SYNC_STATUS = LightPresetActionManager.getSyncStatus()
        // Cycle order is WAIT, FORBIDDEN, FAIL, SUCCESS, ING, then back to WAIT; all five states
        // are listed, so each one has a successor.
        val newStatus: SYNC_STATUS = when (oldStatus) {
            SYNC_STATUS.SYNC_STATUS_WAIT -> SYNC_STATUS.SYNC_STATUS_FORBIDDEN
            SYNC_STATUS.SYNC_STATUS_FORBIDDEN -> SYNC_STATUS.SYNC_STATUS_FAIL
            SYNC_STATUS.SYNC_STATUS_FAIL -> SYNC_STATUS.SYNC_STATUS_SUCCESS
            SYNC_STATUS.SYNC_STATUS_SUCCESS -> SYNC_STATUS.SYNC_STATUS_ING
            SYNC_STATUS.SYNC_STATUS_ING -> SYNC_STATUS.SYNC_STATUS_WAIT
        }
        // Writes the shared status, so every later getSyncStatus caller, not just this adapter,
        // sees the new value.
        LightPresetActionManager.setSyncStatus(newStatus)

        L.i(
            "LightPresetScene",
            "test mode - syncStatus change: " + oldStatus.name + "(" + oldStatus.statusCode + ") " +
                    "-> " + newStatus.name + "(" + newStatus.statusCode + ")"
        )

        notifyDataSetChanged()
    }

    /**
     * Holder for the single status row; each show method below replaces the button's click
     * listener, so the button always acts for the state last drawn.
     */
    class EmptyViewHolder(private val binding: LightRoomPresetsEmptyItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            @JvmStatic
            fun create(parent: ViewGroup): EmptyViewHolder {
                val binding: LightRoomPresetsEmptyItemBinding = LightRoomPresetsEmptyItemBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                return EmptyViewHolder(binding)
            }
        }

        /**
         * Restores the shared baseline before a state is drawn: image hidden, button shown,
         * default background and text color, undoing what showUnbind sets when the holder is
         * reused.
         */
        fun showEmptyView() {
            binding.ivEmpty.visibility = View.GONE
            binding.btnNoPresetView.visibility = View.VISIBLE
            binding.btnNoPresetView.setBackgroundResource(R.drawable.light_room_preset_done_btn_bg)
            binding.btnNoPresetView.setTextColor(
                itemView.context.resources.getColor(
                    R.color.thing_theme_color_m1_n1
                )
            )
        }

        /**
         * showEmptyView runs first so each branch only has to set what differs for its own state.
         */
        fun showStatus(syncStatus: SYNC_STATUS) {
            L.i("LightRoomDSLFragment", "EmptyViewHolder syncStatus:" + syncStatus.statusCode)

            showEmptyView()

            when (syncStatus) {
                SYNC_STATUS.SYNC_STATUS_SUCCESS -> {
                    showUnbind()
                }
                SYNC_STATUS.SYNC_STATUS_ING -> {
                    showQueryResult()
                }
                SYNC_STATUS.SYNC_STATUS_FAIL -> {
                    // Error type 0 selects the data sync error text and 1 the template change
                    // error text; any other value keeps the plain data sync text.
                    showSyncError(0)
                }
                SYNC_STATUS.SYNC_STATUS_FORBIDDEN -> {
                    showForbidden()
                }
                SYNC_STATUS.SYNC_STATUS_WAIT -> {
                    showDataSync()
                }
            }
        }

        /**
         * Starts from the data sync layout, so the button stays wired to onDataSyncClick as a
         * retry and only the message changes.
         */
        private fun showSyncError(errorType: Int) {
            showDataSync()
            if (errorType == 0) {
                binding.tvNoPresetView.text =
                    itemView.context.getString(R.string.light_preset_template_data_sync_error)
            } else if (errorType == 1) {
                binding.tvNoPresetView.text =
                    itemView.context.getString(R.string.light_preset_template_change_error)
            }
        }

        /**
         * The button is hidden, so this state offers no action; only the image and tip text are
         * shown.
         */
        private fun showForbidden() {
            binding.ivEmpty.visibility = View.VISIBLE
            binding.ivEmpty.setImageResource(R.drawable.light_preset_forbidden)
            binding.tvNoPresetView.text =
                itemView.context.getString(R.string.light_preset_template_tips_cant_operate)
            binding.btnNoPresetView.visibility = View.GONE
        }

        private fun showQueryResult() {
            binding.ivEmpty.setImageResource(R.drawable.light_preset_issue)
            binding.tvNoPresetView.text =
                itemView.context.getString(R.string.light_preset_template_query_result)
            binding.btnNoPresetView.visibility = View.VISIBLE
            binding.btnNoPresetView.text =
                itemView.context.getString(
                    R.string.light_preset_template_btn_title_query_results
                )
            // The click listener is replaced here, so the button now triggers the sync result
            // query.
            ViewUtil.setOnClickListener(binding.btnNoPresetView) { onQueryClick(it) }
        }

        /**
         * Uses its own button background and text color; showEmptyView puts the defaults back on
         * the next showStatus.
         */
        private fun showUnbind() {
            binding.ivEmpty.setImageResource(R.drawable.light_preset_unbind)
            binding.tvNoPresetView.text =
                itemView.context.getString(R.string.light_preset_template_remove_relation)
            binding.btnNoPresetView.visibility = View.VISIBLE
            binding.btnNoPresetView.text =
                itemView.context.getString(
                    R.string.light_preset_template_btn_title_remove_relation
                )
            binding.btnNoPresetView.setBackgroundResource(R.drawable.light_room_preset_done_btn_bg_unbind)
            binding.btnNoPresetView.setTextColor(
                itemView.context.resources.getColor(
                    R.color.thing_theme_color_unbind_text
                )
            )
            ViewUtil.setOnClickListener(binding.btnNoPresetView) { onUnbindClick(it) }
        }

        private fun showDataSync() {
            binding.ivEmpty.setImageResource(R.drawable.light_preset_issue)
            binding.tvNoPresetView.text =
                itemView.context.getString(R.string.light_preset_template_data_sync)
            binding.btnNoPresetView.visibility = View.VISIBLE
            binding.btnNoPresetView.text =
                itemView.context.getString(
                    R.string.light_preset_template_btn_title_datasync
                )
            // The button now triggers onDataSyncClick, which sends the preset data.
            ViewUtil.setOnClickListener(binding.btnNoPresetView) { onDataSyncClick(it) }
        }

        /**
         * Flow is offline check, confirm dialog, removal of the relation for the current home and
         * room, then a fresh template query on success.
         */
        private fun onUnbindClick(view: View) {
            val ctx: Context = itemView.context

            // Any offline device stops the action with a toast before the dialog is shown.
            if (LightDeviceListManager.hasOfflineDevice()) {
                ThingToastUtil.showToast(
                    ctx,
                    ctx.getString(R.string.thing_light_preset_has_device_offline)
                )
                return
            }

            val title: String = ctx.getString(com.calverex.smart.base.R.string.w3)
            val message: String = ctx.getString(
                R.string.light_preset_template_alert_remove_relation
            )

            FamilyDialogUtils.showConfirmAndCancelDialog(ctx, title, message,
                object : FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        // Home and room ids are read when the user confirms, not when the row was
                        // bound.
                        val homeId: Long = LightHomeUtil.getCurrentHomeId()
                        val roomId: Long = LightHomeUtil.getCurrentRoomId()

                        LightPresetActionManager.removePresetInstanceRelation(
                            homeId, roomId, null, null,
                            object : IThingLightResultCallback<Boolean> {

                                override fun onSuccess(result: Boolean?) {
                                    L.i(
                                        "LightRoomDSLFragment",
                                        "removePresetInstanceRelation success, result:"
                                                + result
                                    )
                                    // On success the templates are queried again through
                                    // LightPresetsManager; this holder does not redraw itself
                                    // here.
                                    LightPresetsManager.queryPresetTemplates()
                                }

                                override fun onFailure(code: String?, msg: String?) {
                                    L.i(
                                        "LightRoomDSLFragment",
                                        "removePresetInstanceRelation error, "
                                                + "code:" + code + ", msg:" + msg
                                    )
                                    // The raw code and message are shown to the user as they
                                    // stand.
                                    ThingToastUtil.showToast(
                                        itemView.context,
                                        "code:" + code + ", msg:" + msg
                                    )
                                }

                            }
                        )
                    }

                    override fun onCancelClick() {
                        // nothing to do
                    }
                })
        }

        /**
         * Queries the sync result for the current home and room and redraws this row from it; like
         * the other handlers, it is blocked while any device is offline.
         */
        private fun onQueryClick(view: View) {
            if (LightDeviceListManager.hasOfflineDevice()) {
                ThingToastUtil.showToast(
                    itemView.context,
                    itemView.context.getString(R.string.thing_light_preset_has_device_offline)
                )
                return
            }

            val homeId: Long = LightHomeUtil.getCurrentHomeId()
            val roomId: Long = LightHomeUtil.getCurrentRoomId()

            LightPresetActionManager.fetchSyncResult(homeId, roomId,
                object : IThingLightResultCallback<PresetSyncResultRespBean> {
                    override fun onSuccess(result: PresetSyncResultRespBean?) {
                        L.i("LightRoomDSLFragment", "fetchSyncResult success, result:" + result)
                        // A null result leaves the row unchanged.
                        if (result == null) return

                        // Branches are checked in order, so an ongoing template change wins over
                        // every task status.
                        if (result.isHasTemplateChangeOngoing()) {
                            showForbidden()
                        } else if (result.isHasDeviceTemplateAddOrRelayRemove()) {
                            // Added or removed templates lead to a template re-query instead of a
                            // redraw.
                            LightPresetsManager.queryPresetTemplates()
                        } else if (result.getTaskStatus() == SYNC_STATUS.SYNC_STATUS_FAIL.statusCode) {
                            showSyncError(0)
                        } else if (result.getTaskStatus() == SYNC_STATUS.SYNC_STATUS_SUCCESS.statusCode) {
                            // Example: task status equal to the SUCCESS code with no template
                            // change and no unsynced data draws showUnbind; either flag set leads
                            // back to the data sync button.
                            if (result.isHasTemplateChange()) {
                                showDataSync()
                            } else if (result.isHasDataNotSync()) {
                                showDataSync()
                            } else {
                                showUnbind()
                            }
                        } else if (result.getTaskStatus() == SYNC_STATUS.SYNC_STATUS_ING.statusCode) {
                            // A task still in progress only gets a toast, and the row keeps its
                            // query view.
                            ThingToastUtil.showToast(
                                itemView.context,
                                itemView.context.getString(
                                    R.string.thing_light_preset_data_syncing
                                )
                            )
                        }
                    }

                    // These result branches change only this row's views; the shared sync status
                    // is left as it was, so a later rebind draws from that status.
                    override fun onFailure(code: String?, msg: String?) {
                        L.i(
                            "LightRoomDSLFragment",
                            "fetchSyncResult error, code:" + code + ", msg:" + msg
                        )
                        ThingToastUtil.showToast(itemView.context, "code:" + code + ", msg:" + msg)
                    }
                }
            )
        }

        /**
         * Sends the preset data for the current home and room and, from the reply, moves this row
         * and the shared status to FORBIDDEN or ING.
         */
        private fun onDataSyncClick(view: View) {
            if (LightDeviceListManager.hasOfflineDevice()) {
                ThingToastUtil.showToast(
                    itemView.context,
                    itemView.context.getString(R.string.thing_light_preset_has_device_offline)
                )
                return
            }

            val homeId: Long = LightHomeUtil.getCurrentHomeId()
            val roomId: Long = LightHomeUtil.getCurrentRoomId()

            LightPresetActionManager.issuePresetData(homeId, roomId,
                object : IThingLightResultCallback<PresetSyncRespBean> {
                    override fun onSuccess(result: PresetSyncRespBean?) {
                        L.i(
                            "LightRoomDSLFragment",
                            "issuePresetData success, result:" + result
                        )
                        if (result == null) return

                        // Besides drawing the forbidden view, this sets the shared status, so
                        // getItemCount returns 1 from now on and the next setData picks the status
                        // row type.
                        if (result.isHasTemplateChangeOngoing()) {
                            showForbidden()
                            LightPresetActionManager.setSyncStatus(
                                SYNC_STATUS.SYNC_STATUS_FORBIDDEN
                            )
                        } else {
                            // The toast joins three parts; with a timeout of 30 it reads the
                            // about-required text, then 30, then the seconds unit text.
                            ThingToastUtil.showToast(itemView.context,
                                itemView.context.getString(
                                    R.string.thing_light_preset_about_required
                                )
                                        + result.getTimeout()
                                        + itemView.context.getString(
                                    R.string.scene_time_unit_second
                                )
                            )
                            // Setting ING makes later binds draw the same query view, matching
                            // what is shown now.
                            showQueryResult()
                            LightPresetActionManager.setSyncStatus(
                                SYNC_STATUS.SYNC_STATUS_ING
                            )
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        L.i(
                            "LightRoomDSLFragment",
                            "issuePresetData error, code:" + code + ", msg:" + msg
                        )
                        ThingToastUtil.showToast(itemView.context, "code:" + code + ", msg:" + msg)
                        // On failure the error text is shown and the button stays wired to this
                        // same method as a retry.
                        showSyncError(0)
                    }
                }
            )
        }

    }

    /**
     * Holder for one template row; its click listener is replaced on every bind because holders
     * are reused across positions.
     */
    class ViewHolder(private val binding: LightRoomPresetsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            @JvmStatic
            fun create(parent: ViewGroup): ViewHolder {
                val binding: LightRoomPresetsItemBinding = LightRoomPresetsItemBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolder(binding)
            }
        }

        fun bindItem(item: PresetDeviceTemplateBean) {
            binding.itemName.text = item.getName()

            // While an instantiation is ongoing, the add icon is swapped for the status view and
            // taps do nothing.
            if (item.isInstantiateOngoing()) {
                binding.itemAdd.visibility = View.GONE
                binding.itemStatus.visibility = View.VISIBLE
                ViewUtil.setOnClickListener(binding.root) { ignoreClick(it) }
            } else {
                binding.itemAdd.visibility = View.VISIBLE
                binding.itemStatus.visibility = View.GONE
                ViewUtil.setOnClickListener(binding.root) { onAddClick(item, it) }
            }
        }

        private fun ignoreClick(view: View) {
            // nothing to do
        }

        /**
         * Room id is read at tap time, and supportedProductIds is added to the bundle only when
         * the template returns a non-null list.
         */
        private fun onAddClick(item: PresetDeviceTemplateBean, view: View) {
            val ctx: Context = binding.root.context

            // Routing runs inside the callback handed to checkRoleWithCallback, so nothing opens
            // unless that helper invokes it.
            LightHomeUtil.checkRoleWithCallback(ctx) {
                val urlBuilder = UrlBuilder(binding.root.context, "add_light_preset_group")
                val bundle = Bundle()
                bundle.putLong("roomId", LightHomeUtil.getCurrentRoomId())
                bundle.putString("name", item.getName())
                bundle.putString("serialNo", item.getSerialNo())
                bundle.putInt("category", item.getCategory())
                item.getSupportedProductIds()?.let { ids ->
                    bundle.putStringArray("supportedProductIds", ids.toTypedArray())
                }
                urlBuilder.params = bundle
                UrlRouter.execute(urlBuilder)
            }
        }

    }

}
