/*
 * Shows the scenes of one room, read from the "roomId" intent extra, in a RecyclerView fed by
 * LightSceneSortSingleRoomVM's LiveData. The right toolbar button switches the adapter into edit
 * mode for reordering, and pressing it again saves the order through the view model when anything
 * moved. Outside edit mode the bottom bar's tvDelete asks for confirmation and then deletes the
 * selected scenes. View-model result codes set flags, and onBackPressed reads them to refresh
 * other screens.
 */
package com.calverex.smart.light.scene.room.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.calverex.smart.base.utils.ThingBarUtils
import com.calverex.smart.light.scene.core.event.LightSceneRefreshEventModel
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.light.scene.home.databinding.LightSceneActivitySortSingleRoomBinding
import com.calverex.smart.light.scene.plug.manage.LightSceneRefreshManager
import com.calverex.smart.light.scene.room.adapter.LightSceneSortSingleRoomItemAdapter
import com.calverex.smart.light.scene.room.bean.LightSceneSortEntity
import com.calverex.smart.light.scene.room.util.LightDialogUtil
import com.calverex.smart.light.scene.room.viewmodel.LightSceneSortSingleRoomVM
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.uispecs.component.util.TextViewDrawableShader
import com.calverex.stencil.base.activity.BaseActivity
import java.util.Locale

/**
 * 房间内场景手动排序页
 */
@ThingPageRoute
class LightSceneSortSingleRoomActivity : BaseActivity() {
    /**
     * Inflated in onCreate and lateinit, so it must not be touched before setContentView runs.
     */
    private lateinit var mBinding: LightSceneActivitySortSingleRoomBinding
    private val viewModel by lazy { ViewModelProvider(this).get(LightSceneSortSingleRoomVM::class.java) }
    private lateinit var mAdapter: LightSceneSortSingleRoomItemAdapter

    /**
     * Stays 0 until initData reads the intent, and stays 0 if the extra is missing. It is the key
     * for loading, saving and refreshing.
     */
    private var roomId: Long = 0
    /**
     * Set by the adapter's onMoved and cleared after a save request or a confirmed discard. It
     * decides whether leaving edit mode saves or asks first.
     */
    private var hasChanges = false
    /**
     * Set by every handled result code and read only in onBackPressed.
     */
    private var needRefresh = false
    /**
     * Set only by result code 1, and it adds a scene-details refresh on exit.
     */
    private var sceneChanged = false
    private var isEditMode = false
   private var rightTextView: TextView? = null
    /**
     * Built in initData from the room name and restored by exitEditMode after edit mode replaces
     * the title.
     */
    private var baseTitle: String? = null

    override fun getPageName(): String = "LightSceneSortSingleRoomActivity"

    /**
     * initView must run before initData, because the observers registered there call the lateinit
     * mAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = LightSceneActivitySortSingleRoomBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initToolbar()
        initView()
        initData()
    }

    override fun initToolbar() {
        super.initToolbar()
        ThingBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, com.calverex.smart.theme.R.color.d))
        setDisplayHomeAsUpEnabled()
        // The same view is relabelled by enterEditMode and exitEditMode, so the reference is kept.
        rightTextView = setDisplayRightRedSave { onRightButtonClick() }.apply {
            setTypeface(android.graphics.Typeface.DEFAULT)
            text = getString(R.string.k)
        }
    }

    private fun initData() {
        viewModel.scenes.observe(this) {
            // Both a null and an empty list show the empty placeholder.
            mBinding.llEmpty.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
            // the last scene of type 6 or 7 decides the tip
            val tipScene = it?.lastOrNull { scene ->
                scene.detail.sceneType == 6 || scene.detail.sceneType == 7
            }?.detail?.sceneType ?: 0
            if (tipScene > 0) {
                showSceneTip(tipScene)
            }
            // The enabled state is recomputed from the adapter's data after updateData, not from
            // the raw list.
            mAdapter.updateData(it)
            updateSaveEnabled(mAdapter.getData().any { entity -> entity.selected })
        }
        viewModel.loading.observe(this) {
            // A null value falls to the else branch and hides the loader.
            if (it == true) {
                ProgressUtils.showLoading(this)
            } else {
                ProgressUtils.hideLoading()
            }
        }
        viewModel.result.observe(this) {
            when (it) {
                3 -> {
                    // Code 3 only marks the list for refresh on exit. Code 2 also passes the
                    // current adapter order to saveOrder, and code 1 also leaves edit mode.
                    needRefresh = true
                }
                2 -> {
                    needRefresh = true
                    viewModel.saveOrder(roomId, mAdapter.getData())
                }
                1 -> {
                    sceneChanged = true
                    needRefresh = true
                    exitEditMode()
                }
            }
        }
        viewModel.changedPosition.observe(this) {
            // Positions outside the current list, such as -1 or an index from a longer earlier
            // list, are ignored rather than passed to the adapter.
            if (it in 0 until mAdapter.itemCount) {
                mAdapter.notifyItemChanged(it)
            }
        }
        // This is read after the observers are set and before loadScenes, so the load uses the
        // real id. For a room named Kitchen the title becomes "Kitchen - " plus R.string.s. With a
        // null name it is only R.string.s.
        roomId = intent.getLongExtra("roomId", 0)
        val roomName = viewModel.getRoomName(roomId)
        baseTitle = (roomName?.let { name -> "$name - " } ?: "") + getString(R.string.s)
        setTitle(baseTitle)
        viewModel.loadScenes(roomId)

    }

    private fun initView() {
        mAdapter = LightSceneSortSingleRoomItemAdapter(mBinding.rvScene).apply {
            setOnSortListener(object : LightSceneSortSingleRoomItemAdapter.OnSortListener {
                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    // Only the fact of a move is recorded. The final order is taken from
                    // mAdapter.getData() when saving.
                    hasChanges = true
                }

                override fun onCheckedChanged(checked: Boolean, pos: Int) {
                    updateSaveEnabled(mAdapter.getData().any { it.selected })
                }

                override fun onRename(item: LightSceneSortEntity?, pos: Int) {
                    // Preset scenes and items without detail never open the rename dialog.
                    if (item?.detail != null && !item.detail.isPresetOrNot) {
                        FamilyDialogUtils.showInputDialog(
                            this@LightSceneSortSingleRoomActivity,
                            getString(R.string.j),
                            "",
                            "",
                            item.detail?.name,object : FamilyDialogUtils.SaveListener{
                                override fun onConfirm(text: String?): Boolean {
                                    // Null or empty input is dropped without a rename, and true is
                                    // returned in both cases.
                                    if (!text.isNullOrEmpty()) {
                                        viewModel.rename(item, pos, text)
                                    }
                                    return true
                                }

                                override fun onCancel() {

                                }

                            }
                        )
                    }
                }
            })
        }

        mBinding.rvScene.layoutManager = LinearLayoutManager(mBinding.rvScene.context)
        // With no item animator, notifyItemChanged from changedPosition redraws the row at once
        // instead of cross-fading.
        mBinding.rvScene.itemAnimator = null
        mBinding.rvScene.adapter = mAdapter

        mBinding.tvDelete.setOnClickListener { onConfirmSelectionClick() }
        // Sets the initial enabled state from whatever the adapter holds before any scenes load.
        updateSaveEnabled(mAdapter.getData().any { it.selected })
    }

    private fun updateTipVisibility(sceneType: Int, tipView: TextView) {
        when (sceneType) {
            // Only scene types 6 and 7 make the tip visible.
            6, 7 -> {
                tipView.visibility = View.VISIBLE
            }
            else -> {
                tipView.visibility = View.GONE
            }
        }
    }

    private fun showSceneTip(sceneType: Int) {
        val tipView = mBinding.tvSceneTip
        // Posting defers the change to the view's message queue, after the current layout pass.
        tipView.post {
            updateTipVisibility(sceneType, tipView)
        }
    }

    private fun onRightButtonClick() {
        if (!isEditMode) {
            // Edit mode swaps the navigation icon for R.drawable.c and routes its clicks to
            // onNavigationClick. exitEditMode puts the default back.
            enterEditMode()
            setDisplayHomeAsUpEnabled(R.drawable.c,{
                onNavigationClick()
            })
        } else {
            // isEditMode is cleared at once, but the edit UI stays until exitEditMode runs, for
            // example on result code 1.
            isEditMode = false
            if (!hasChanges) {
                exitEditMode()
                return
            }
            viewModel.saveOrder(roomId, mAdapter.getData())
            // Cleared as soon as the save is requested, whatever the result.
            hasChanges = false
        }
    }

    private fun onNavigationClick() {
        // Unsaved moves need confirmation. Confirming leaves edit mode, clears hasChanges and
        // calls mAdapter.restoreOrder(), while cancelling keeps the user in edit mode.
        if (hasChanges) {
            LightDialogUtil.showExitEditDialog(this@LightSceneSortSingleRoomActivity,
                object : BooleanConfirmAndCancelListener {
                    override fun onConfirm(t: Any?): Boolean {
                        exitEditMode()
                        hasChanges = false
                        mAdapter.restoreOrder()
                        return true
                    }

                    override fun onCancel(t: Any?): Boolean {
                        return true
                    }
                })
        } else {
            exitEditMode()
        }
    }

    private fun onConfirmSelectionClick() {
        // Checks every scene in the list, selected or not, so the remark appears if any one is
        // schedule-bound.
        val hasBound = mAdapter.getData().any { it.detail.scheduleBound }
        val selectedScenes = mAdapter.getData().filter { it.selected }
        // The count fills the format string, so three selected scenes put 3 into R.string.t.
        val title = String.format(
            Locale.getDefault(),
            getString(R.string.t),
            selectedScenes.size
        )
        val remark = if (hasBound) getString(R.string.u) else ""
        FamilyDialogUtils.showConfirmAndCancelDialog(
            this@LightSceneSortSingleRoomActivity,
            title,
            remark,
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    // The list captured when the dialog opened is deleted, even if the selection
                    // changed since.
                    viewModel.deleteScenes(selectedScenes)
                }

                override fun onCancelClick() {

                }

            })

    }

    private fun enterEditMode() {
        isEditMode = true
        rightTextView?.setText(getString(R.string.a))
        mAdapter.setEditMode(isEditMode)
        // The bottom bar is hidden while sorting, so deletion is unavailable in edit mode.
        mBinding.llBottom.visibility = View.GONE
        setTitle(getString(R.string.k))
    }

    private fun exitEditMode() {
        isEditMode = false
        setDisplayHomeAsUpEnabled()
        rightTextView?.setText(getString(R.string.k))
        mAdapter.setEditMode(isEditMode)
        mBinding.llBottom.visibility = View.VISIBLE
        // Restores the room title saved in initData.
        setTitle(baseTitle)
    }

    private fun updateSaveEnabled(enable: Boolean) {
        mBinding.tvDelete.isEnabled = enable
        val drawableColor = if (enable) {
            ThingTheme.getThemeColors().n2
        } else {
            ThingTheme.getThemeColors().n6
        }
        // A missing drawable skips only the tint, while isEnabled above is still applied.
        val icon = ContextCompat.getDrawable(this, R.drawable.v)
        if (icon != null) {
            TextViewDrawableShader.tintDrawables(
                mBinding.tvDelete,
                arrayOf(null, icon, null, null),
                ColorStateList.valueOf(drawableColor)
            )
        }
    }

    override fun onBackPressed() {
        // Refreshes run only after some result code arrived. Scene details refresh only after code
        // 1, and an event-bus post follows for other listeners.
        if (needRefresh) {
            LightSceneRefreshManager.refresh(roomId)
            if (sceneChanged) {
                LightSceneRefreshManager.refreshSceneDetails(roomId)
            }
            ThingSdk.getEventBus()
                .post(LightSceneRefreshEventModel())
        }
        super.onBackPressed()
    }
}
