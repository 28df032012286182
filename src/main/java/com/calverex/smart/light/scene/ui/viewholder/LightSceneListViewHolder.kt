/*
 * Binds a list entity to a horizontal RecyclerView of scenes and handles taps, long presses and
 * brightness drags on its items. bind creates the LightSceneAdapter and its layout manager once,
 * swaps the item decoration when the room-tab mode changes, and waits to fill the list until the
 * RecyclerView has a measured width by posting a second bind. currentItem holds the last bound
 * entity, which the posted bind and the long-press handler both read. A tap runs the scene through
 * LightSceneExecuteUtil and reports the result to the adapter's animations; some failures open
 * dialogs, and one of those can preview the scene.
 */
package com.calverex.smart.light.scene.ui.viewholder

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.scene.ThingLightSceneSdk
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.sdk.bean.scene.LightingScenePreviewBean
import com.calverex.smart.light.scene.api.LightSceneSktUtil
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.utils.LightSceneExecuteTrackUtil
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import com.calverex.smart.light.scene.core.execute.LightSceneExecutor
import com.calverex.smart.light.scene.home.databinding.LightSceneHomeItemListBinding
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService
import com.calverex.smart.light.scene.plug.utils.LightSceneExecuteUtil
import com.calverex.smart.light.scene.ui.adapter.LightSceneAdapter
import com.calverex.smart.light.scene.ui.entity.ILightSceneListEntity
import com.calverex.smart.light.scene.ui.utils.LightHomeUtil
import com.calverex.smart.theme.R
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.ThingLightScenePreviewResultBean
import com.calverex.smart.light.scene.plug.utils.LightToastUtil

/**
 * Multi Light Scene ViewHolder
 */
class LightSceneListViewHolder(val binding: LightSceneHomeItemListBinding,
                               private val listener: Listener?) : AbsLightSceneViewHolder<ILightSceneListEntity>(binding.root), LightSceneAdapter.OnSceneItemClickListener {

    interface Listener

    companion object {
        private const val TAG = "LightSceneList"

        @JvmStatic
        fun create(parent: ViewGroup, listener: Listener?): LightSceneListViewHolder {
            return LightSceneListViewHolder(
                LightSceneHomeItemListBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                listener
            )
        }
    }

    /**
     * Last entity passed to bind; the posted re-bind reads it, and onSceneLongPressed does nothing
     * while it is still null.
     */
    private var currentItem: ILightSceneListEntity? = null
    /**
     * Prevents posting more than one deferred re-bind while the RecyclerView still has zero width;
     * the posted runnable clears it, and so does the hidden branch of bind.
     */
    private var isRefreshPosted: Boolean = false
    /**
     * Room-tab mode the current decoration was built for; it starts as null, so the first bind
     * always installs a decoration.
     */
    private var lastRoomTabPadding: Boolean? = null

    /**
     * Sets the horizontal gaps between scene cards. In room-tab mode the first item has no left
     * gap and no item has a right gap, because the RecyclerView padding supplies the edges;
     * otherwise the first item gets edge padding on the left and the last item gets it on the
     * right. Example with three items outside room-tab mode: the left offsets are edge, space,
     * space and the right offsets are 0, 0, edge.
     */
    class ItemDecoration(
        private val isSmbRoomTab: Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val context = view.context
            val paddingWidth = context.resources.getDimensionPixelSize(R.dimen.scene_list_edge_padding)
            val spaceWidth = context.resources.getDimensionPixelSize(R.dimen.scene_list_item_space)

            // NO_POSITION (-1) for a view being removed falls into the non-first branches.
            val position = parent.getChildAdapterPosition(view)
            if (isSmbRoomTab) {
                outRect.left = if (position == 0) 0 else spaceWidth
            } else if (position == 0) {
                outRect.left = paddingWidth
            } else {
                outRect.left = spaceWidth
            }

            val adapter = parent.adapter
            // With no adapter attached, the right offset keeps whatever the super call set.
            if (adapter != null) {
                if (!isSmbRoomTab && position == adapter.itemCount - 1) {
                    outRect.right = paddingWidth
                } else {
                    outRect.right = 0
                }
            }
        }
    }

    private fun isTvUi(context: Context): Boolean = LightHomeUtil.isTvUi(context)

    override fun bind(item: ILightSceneListEntity) {
        currentItem = item
        val context = itemView.context
        // Room-tab spacing applies only when the entity is a room tab and the current user owns
        // the home.
        val isSmbRoomTab = item.roomTab && LightHomeUtil.isCurrentHomeOwner()

        // The adapter and the horizontal layout manager are created only on the first bind and
        // reused after that, so the adapter keeps the roomTab flag from that first bind.
        val adapter = (binding.rvScene.adapter as? LightSceneAdapter)
            ?: LightSceneAdapter(context, item.roomTab).also {
                binding.rvScene.run {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    itemAnimator = null
                    this.adapter = it
                    it.setListener(this@LightSceneListViewHolder)
                }
            }

        if (lastRoomTabPadding != isSmbRoomTab) {
            // Existing decorations are removed before the new one is added, so offsets from the
            // old mode don't stack with the new ones.
            while (binding.rvScene.itemDecorationCount > 0) {
                binding.rvScene.removeItemDecorationAt(0)
            }
            binding.rvScene.addItemDecoration(ItemDecoration(isSmbRoomTab))
            lastRoomTabPadding = isSmbRoomTab
        }

        val list = item.list ?: emptyList()
        if (list.isNotEmpty() && !item.isHide()) {
            val sceneType = LightHomeUtil.getDefaultSceneType()
            val recyclerWidth = binding.rvScene.width
            // Before layout the width is 0, which would give a wrong override width. INVISIBLE
            // keeps the list in layout so it still gets measured, and bind runs again from the
            // posted runnable using whatever currentItem holds at that point.
            if (recyclerWidth <= 0) {
                binding.rvScene.visibility = View.INVISIBLE //first draw
                if (!isRefreshPosted) {
                    isRefreshPosted = true
                    binding.rvScene.post {
                        isRefreshPosted = false
                        currentItem?.let { bind(it) }
                    }
                }
                return
            }

            binding.rvScene.visibility = View.VISIBLE
            // Side padding applies only in room-tab mode outside TV UI; every other case resets it
            // to 0, so a recycled holder doesn't keep an earlier padding.
            val padding = if (isSmbRoomTab && !isTvUi(itemView.context)) {
                itemView.context.resources.getDimensionPixelSize(R.dimen.scene_list_edge_padding)
            } else {
                0
            }
            binding.rvScene.setPadding(
                padding,
                binding.rvScene.paddingTop,
                padding,
                binding.rvScene.paddingBottom
            )

            // The adapter receives the inner width; for example, a 1080 px list with 48 px padding
            // on each side gives 984.
            adapter.setOverrideWidth(recyclerWidth - padding * 2)
            adapter.updateData(list)
            // Scrolling is enabled only when there are more scenes than the value from
            // getDefaultSceneType; if that value is 3, a list of 3 stays fixed and a list of 4
            // scrolls.
            binding.rvScene.setScrollEnabled(list.size > sceneType)
        } else {
            // An empty or hidden entity removes the list from layout, clears the adapter's data
            // and width, and resets the posted flag.
            binding.rvScene.visibility = View.GONE
            isRefreshPosted = false
            adapter.setOverrideWidth(0)
            adapter.updateData(emptyList())
        }
    }

    override fun onSceneSelected(view: View, bean: LightSceneDetailBean?, position: Int) {
        if (bean == null) return
        // A scene with sync status 30 is not executed; its tap animation is cleared and the room
        // dialog is shown instead, the same dialog that error -1001 opens below.
        if (bean.edgeCloudDataSyncStatus == 30) {
            L.e(TAG, "local cloud not sync, sceneCode: ${bean.code}, parentRegionId: ${bean.parentRegionId}")
            (binding.rvScene.adapter as? LightSceneAdapter)?.notifyClearAnimation(position)
            LightHomeUtil.showGoToRoomDialog(view.context, bean.parentRegionId ?: "")
            return
        }

        // Execution is tracked before the call, whatever the outcome.
        LightSceneExecuteTrackUtil.trackSceneExecute("thing_x7qgfqZI3921luw1CPn1pdJqbuLnmQoE", bean.sceneType)
        LightSceneExecuteUtil.executeLightScene(view.context,
            bean.code,
            object : IResultCallback {
                // Every error clears the tap animation first; only codes -1001 and -1002 open a
                // dialog, and any other code is only logged.
                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "executeLightScene failed, sceneCode: ${bean.code}, errorCode: $code, error: $error")
                    (binding.rvScene.adapter as? LightSceneAdapter)?.notifyClearAnimation(position)
                    when (code) {
                        "-1001" -> {
                            L.e(TAG, "local cloud not sync, sceneCode: ${bean.code}, parentRegionId: ${bean.parentRegionId}")
                            LightHomeUtil.showGoToRoomDialog(view.context, bean.parentRegionId ?: "")
                        }

                        "-1002" -> {
                            L.e(TAG, "distributed abnormal, sceneCode: ${bean.code}, abnormalCode: ${error?.toInt() ?: -1}")
                            // For -1002 the error text is parsed as the integer status passed to
                            // the dialog, or -1 when it is null; the dialog's callback previews
                            // the scene.
                            LightHomeUtil.showSceneStatusDialog(view.context, error?.toInt() ?: -1, bean.parentRegionId ?: "", bean.code ?: "", bean.sceneType) {
                                previewScene(bean)
                            }
                        }
                    }
                }

                // Plays the success animation on the tapped position.
                override fun onSuccess() {
                    (binding.rvScene.adapter as? LightSceneAdapter)?.notifySuccessAnimation(position)
                }
            })
    }

    /**
     * Ignored before the first bind or without a scene, and every branch runs only inside the
     * admin-permission callback. An expired entity deletes the scene directly, a preset scene asks
     * first through a delete dialog, status 30 redirects to the room, and any other scene opens
     * the editor through AbsLightScenePlugService, but only when that service is registered.
     */
    override fun onSceneLongPressed(view: View, bean: LightSceneDetailBean?) {
        val entity = currentItem ?: return
        if (bean == null) return
        val context = view.context

        LightHomeUtil.checkAdminPermission(context) {
            if (entity.isExpired) {
                deleteScene(context, bean)
            } else if (bean.isPresetOrNot) {
                LightHomeUtil.showDeleteSceneDialog(view.context, bean)
            } else {
                if (bean.edgeCloudDataSyncStatus == 30) {
                    LightHomeUtil.showGoToRoomDialog(view.context, bean.parentRegionId)
                } else {
                    MicroContext.findServiceByName<AbsLightScenePlugService>(AbsLightScenePlugService::class.java.name)?.run {
                        // The shared LightSceneSktUtil is prepared before the editor opens, and
                        // only when the service lookup succeeded.
                        LightSceneSktUtil.getInstance().prepare()
                        openSceneEdit(context, bean, -1)
                    }
                }
            }
        }
    }

    override fun onBrightnessDragging(isViewMoveEnable: Boolean) {}

    override fun onBrightnessChanged(
        position: Int,
        bean: LightSceneDetailBean?,
        originProgress: Int,
        change: Int
    ) {
        // Sends the starting progress and the change for the scene code under the current home ID;
        // a null bean passes a null code. Success needs no UI update, and failure is only logged.
        ThingLightSceneSdk
            .newLightSceneInstance(bean?.code)
            .updateLightSceneBright(LightSceneUtil.getHomeId(), originProgress, change, object :
                IThingLightResultCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                }

                override fun onFailure(code: String, detail: String) {
                    L.e(TAG, "updateLightSceneBright failed, sceneCode: ${bean?.code}, errorCode: $code, errorDetail: $detail")
                }
            })
    }

    private fun deleteScene(context: Context, bean: LightSceneDetailBean) {
        LightHomeUtil.deleteLightScene(context, bean.code)
    }

    private fun previewScene(bean: LightSceneDetailBean) {
        val context = itemView.context
        // Builds the preview from the scene's actions and region; sceneType 6 becomes preview type
        // 7, 7 becomes 8, and every other type becomes 2.
        val previewBean = LightingScenePreviewBean().apply {
            actions = bean.actions
            parentRegionId = bean.parentRegionId
            type = when (bean.sceneType) {
                6 -> {
                    7
                }

                7 -> {
                    8
                }

                else -> {
                    2
                }
            }
        }
        // A successful preview shows a toast, and a failed one is only logged.
        LightSceneExecutor.previewScene(
            previewBean,
            false,
            object :
                LightSceneExecutor.PreviewListener {
                override fun onSuccess(result: ThingLightScenePreviewResultBean) {
                    L.i(TAG, "preview success")
                    LightToastUtil.showToast(context, com.calverex.smart.light.scene.plug.R.string.light_scene_preview_success)
                }

                override fun onFailure(
                    errorCode: String,
                    errorMessage: String?,
                ) {
                    L.e(TAG, "preview failed: $errorCode, $errorMessage")
                }
            }, bean.code)
    }

}
