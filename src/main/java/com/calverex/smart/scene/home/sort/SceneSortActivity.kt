/*
 * Lets the user reorder the scenes of one type, either automations or tap-to-run, and, when the
 * whole-house service reports support, select scenes to move into rooms or delete in a batch.
 * onCreate reads the launch extras, builds the toolbar and adapter in initView, and asks
 * SceneSortViewModel to load the scenes. It then collects the view model's flows: the scene list
 * feeds the adapter, and the sort, delete and dialog-state flows drive toasts, progress indicators
 * and finishing. Drag changes reach the view model through SceneManageItemTouchHelper, and the
 * Save action calls saveSort only when the order actually changed. In whole-house mode, several
 * exit paths post HomeOnlyCardRefreshEvent so the home card reloads.
 */
package com.calverex.smart.scene.home.sort

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.interf.DevRoomCheckCallback
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.scene.business.extensions.hashString
import com.calverex.smart.scene.business.util.AnalysisUtil
import com.calverex.smart.scene.business.util.PadSceneUtil
import com.calverex.smart.scene.business.util.PadWrapperUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.core.toAnalysisValue
import com.calverex.smart.scene.home.R
import com.calverex.smart.scene.home.databinding.SceneSortActivityBinding
import com.calverex.smart.scene.home.sort.zigbee.SceneDeleteValidatingDialogFragment
import com.calverex.smart.scene.home.widget.padAdapter.SceneGridItemDecoration
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.scene.model.manage.NormalSceneChooseItem
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.thingmodule_annotation.ThingPageRoute
import com.calverex.smart.uibizcomponents.UiBizComponentsStyle
import com.calverex.smart.uibizcomponents.utils.TemplateUtils
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.widget.common.toast.api.ThingCommonToastStyleEnum
import com.calverex.smart.widget.common.toolbar.bean.TextType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@ThingPageRoute
@AndroidEntryPoint
class SceneSortActivity : Hilt_SceneSortActivity(){
    companion object {
        /**
         * Builds the intent only inside RelationUtil.checkRelation's callback, so the screen opens
         * only when that check runs the block.
         */
        fun launchSceneSort(
            context: Context,
            sceneType: SceneType,
            selectedSceneId: String?,
        ) {
            RelationUtil.run {
                checkRelation(context) {
                    Intent(context, SceneSortActivity::class.java).apply {
                        putExtra("extra_normal_type", sceneType.type)
                        // The id extra is written only when non-null, so the receiver's
                        // getStringExtra returns null when no scene was preselected.
                        selectedSceneId?.let { putExtra("extra_selected_scene_id", it) }
                    }.run {
                        context.startActivity(this)
                    }
                }
            }
        }
    }

    /**
     * Activity-scoped view model; it holds the sorted list, the selection and every result flow
     * this screen collects.
     */
    private val viewModel by viewModels<SceneSortViewModel>()
    private lateinit var binding: SceneSortActivityBinding
    /**
     * Assigned in onCreate before initView runs; initView, createSceneAdapter and the click
     * handlers all read it, so it must be set first.
     */
    private lateinit var sceneType: SceneType
    /**
     * Passed to loadScenes only in whole-house mode; in other cases the view model receives null.
     */
    private var selectedSceneId: String? = null
    /**
     * The validating dialog currently held; it is recreated, reused or cleared by the
     * deleteValidatingFlow collector.
     */
    private var deleteDialog: SceneDeleteValidatingDialogFragment? = null
    /**
     * Looked up by class name when the activity is constructed and may be null; every check
     * compares isSupportWholeHouse() with true, so a missing service counts as unsupported.
     */
    private val wholeHouseService: AbsWholeHouseService? =
        MicroContext.findServiceByName<AbsWholeHouseService>(AbsWholeHouseService::class.java.name)

    override fun initSystemBarColor() {
        UIUtil.setStatusColor(this, ContextCompat.getColor(this, com.calverex.smart.theme.R.color.status_bar_color))
    }

    /**
     * super runs first and closes the screen; after that, the refresh event is posted only in
     * whole-house mode and only if the order changed. This matches the toolbar Done action.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (wholeHouseService?.isSupportWholeHouse() == true) {
            if (viewModel.isSortChanged()) {
                ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.i("SceneSortActivity", "onCreate, hash: ${this.hashString}, savedInstanceState is null? ${savedInstanceState == null}")
        binding = SceneSortActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideTitleBarLine()

        // Falls back to 2 when the extra is absent; if getByValue finds no matching type, the
        // screen treats itself as the automation list.
        sceneType = SceneType.getByValue(intent.getIntExtra("extra_normal_type", 2))
            ?: SceneType.SCENE_TYPE_AUTOMATION
        selectedSceneId = intent.getStringExtra("extra_selected_scene_id")

        // Analytics event tagged with the scene type.
        AnalysisUtil.onEventWithEmptyJsonParams("thing_oylennzdl57b5rimwrfgdk64z14nzjrt",
            "sceneType", sceneType.toAnalysisValue());

        // initView must run before the list flow is collected, so the adapter exists when the
        // first list arrives; the loading indicator shown next is hidden by that first emission.
        initView()
        ProgressUtils.showLoading(this);

        // 整屋标签
        viewModel.loadScenes(sceneType, selectedSceneId.takeIf { wholeHouseService?.isSupportWholeHouse() == true })

        // The selection, move, batch-delete and Zigbee collectors are only started in whole-house
        // mode, matching the bottom bar shown by initView.
        if (wholeHouseService?.isSupportWholeHouse() == true) {
            initWholeHouseCollect()
        }

        lifecycleScope.launch {
            // 获取场景数据源并更新适配器
            viewModel.sceneChooseListFlow().collect { sceneChooseList ->
                ProgressUtils.hideLoading()
                // An empty list shows the type-specific empty label; any non-empty list hides it
                // again on the next emission.
                binding.tvSceneEmpty.visibility = when {
                    sceneChooseList.isEmpty() -> View.VISIBLE
                    else -> View.GONE
                }
                ((binding.recyclerView.adapter as? ListAdapter<NormalSceneChooseItem, *>)?.submitList(sceneChooseList))
            }
        }

        // Save results: Loading shows a blocking progress indicator, and each terminal state hides
        // it again.
        lifecycleScope.launch {
            viewModel.sortResultFlow().collect {
                when(it) {
                    is Result.Error -> {
                        // On error the message is shown. In whole-house mode the home card is
                        // refreshed and the screen closes; otherwise the screen stays open so Save
                        // can be retried.
                        ProgressUtils.hideProgress()
                        ThingToast.showToast(this@SceneSortActivity, it.exception.message)
                        // 整屋标签
                        if (wholeHouseService?.isSupportWholeHouse() == true) {
                            ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
                            finish()
                        }
                    }
                    is Result.Loading -> {
                        ProgressUtils.showProgress(this@SceneSortActivity)
                    }
                    is Result.Success -> {
                        ProgressUtils.hideProgress()
                        // The toast text is empty, and its style comes from the boolean result:
                        // true gives SUCCESS, false gives ERROR. The screen closes in either case.
                        UIUtil.showToast(
                            context = this@SceneSortActivity,
                            content = "",
                            toastStyle = if (it.data) ThingCommonToastStyleEnum.SUCCESS else ThingCommonToastStyleEnum.ERROR
                        )
                        // 整屋标签
                        if (wholeHouseService?.isSupportWholeHouse() == true) {
                            ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
                        }
                        finish()
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Results of a single-scene delete started from the legacy adapter's confirm dialog.
            // Loading is ignored, and success shows the delete toast and then finishes.
            viewModel.deleteResultFlow().collect {
                when(it) {
                    is Result.Error -> {
                        ThingToast.showToast(this@SceneSortActivity, it.exception.message)
                    }
                    is Result.Loading -> Unit
                    is Result.Success -> {
                        UIUtil.showToast(this@SceneSortActivity, getString(com.calverex.smart.scene.business.R.string.thing_del_scene_succ), ThingCommonToastStyleEnum.SUCCESS)
                        finishActivity()
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.deleteValidatingFlow().collect {
                // first shows or hides the dialog, second is the action type and third the scene
                // name. A shown dialog is replaced by a new instance; one not shown is reused with
                // replaced arguments. Hiding drops the reference, so the next show builds a new
                // instance.
                if (it.first) {
                    if (deleteDialog == null || deleteDialog!!.isAdded) {
                        deleteDialog?.dismiss()
                        deleteDialog = SceneDeleteValidatingDialogFragment.newInstance(it.second, it.third)
                    } else {
                        deleteDialog!!.arguments = Bundle().apply {
                            putInt("extra_action_type", it.second)
                            putString("extra_scene_name", it.third)
                        }
                    }
                    // Both the create and reuse branches show the dialog under the same tag, the
                    // dialog class name.
                    deleteDialog?.show(supportFragmentManager, SceneDeleteValidatingDialogFragment::class.java.name)
                } else {
                    deleteDialog?.dismiss()
                    deleteDialog = null
                }
            }
        }

    }

    /**
     * Sets up the toolbar title, the empty text, the optional whole-house controls, the adapter,
     * drag support and, for the newer adapters, the grid layout.
     */
    private fun initView() {
        binding.toolbar.setTitleRes(
            if (sceneType == SceneType.SCENE_TYPE_AUTOMATION) R.string.scene_sort_automation_title
            else R.string.scene_sort_tap_to_run_title
        ).addRightAction(
            ToolbarBean(ToolbarActionType.Text, com.calverex.smart.base.R.string.action_save, TextType.Bold) { onConfirmClick(it) }
        )
        // The empty-state text follows the same automation versus tap-to-run split as the title.
        binding.tvSceneEmpty.text = getString(
            if (sceneType == SceneType.SCENE_TYPE_AUTOMATION) com.calverex.smart.scene.business.R.string.scene_empty_automation
            else com.calverex.smart.scene.business.R.string.scene_empty_tap_to_run
        )

        // 整屋标签
        wholeHouseService?.takeIf { it.isSupportWholeHouse() }?.also { initWholeHouseView(it) }

        // The adapter and its grid span count are chosen together, because the span key depends on
        // the scene type.
        val (adapter, deltaSpanCount) = createSceneAdapter()
        binding.recyclerView.setAdapter(adapter)
        // Drag-to-reorder is attached to every adapter variant and reports moves to the view model
        // for this scene type.
        SceneManageItemTouchHelper(sceneType, viewModel).attachToRecyclerView(binding.recyclerView)

        // The legacy adapter keeps the recycler view's existing layout manager and padding; only
        // the other adapters get the grid, padding, animator and spacing below.
        if (adapter !is LegacySceneSortAdapterCompatV6) {
            // Horizontal padding comes from the theme dimension "P4", converted from dp to pixels.
            val padding = ThingThemeUtil.dp2px(binding.recyclerView.context, ThingTheme.getDimen("P4"))
            binding.recyclerView.setPadding(padding, 0, padding, 0)
            binding.recyclerView.itemAnimator = DefaultItemAnimator()
            binding.recyclerView.layoutManager = GridLayoutManager(this, deltaSpanCount)
            // Inside let, it is the activity. Spacing between grid items is 20 dp in pad mode and
            // 10 dp otherwise.
            val spaceWidth = let {
                UIUtil.run {
                    if (PadWrapperUtil.isPadMode()) this.dp2px(it, 20f) else this.dp2px(it, 10f)
                }
            }
            binding.recyclerView.addItemDecoration(SceneGridItemDecoration(this, spaceWidth))
        }
    }

    /**
     * Collectors used only in whole-house mode for selection state, room moves, batch deletes and
     * Zigbee scenes that were not removed.
     */
    private fun initWholeHouseCollect() {
        // 勾选项
        lifecycleScope.launch {
            // More than 100 selected triggers an alarm toast, but the buttons stay enabled. With
            // 101 selected, for example, the bottom bar is still active, and the click handlers
            // refuse the action with the same toast.
            viewModel.selectedCountFlow().collect { selectCount ->
                if (selectCount > 100) {
                    UIUtil.showToast(
                        this@SceneSortActivity,
                        getString(R.string.thing_scene_manager_select_max, 100),
                        ThingCommonToastStyleEnum.ALARM
                    )
                }
                // These lines only change clickability and alpha; the click listeners set in
                // initWholeHouseView remain attached.
                if (selectCount > 0) {
                    binding.csytBottomOperateArea.alpha = 1.0f
                    binding.btnMoveRoom.isClickable = true
                    binding.btnDelete.isClickable = true
                } else {
                    // At zero selections the bar is dimmed to 0.4 alpha and both buttons stop
                    // taking clicks.
                    binding.csytBottomOperateArea.alpha = 0.4f
                    binding.btnMoveRoom.isClickable = false
                    binding.btnDelete.isClickable = false
                }
            }
        }

        // 执行整屋场景加入/移除任务
        lifecycleScope.launch {
            // Result of moving the selected scenes to rooms; only success closes the screen, and
            // an error just shows its message.
            viewModel.moveRoomResultFlow().collect {
                when(it) {
                    is Result.Error -> ThingToast.showToast(this@SceneSortActivity, it.exception.message)
                    is Result.Loading -> Unit
                    is Result.Success -> {
                        UIUtil.showToast(this@SceneSortActivity, getString(R.string.success), ThingCommonToastStyleEnum.SUCCESS)
                        finishActivity()
                    }
                }
            }
        }

        // 执行整屋场景删除任务
        lifecycleScope.launch {
            // Result of the batch delete, handled the same way as the move result: an error shows
            // a toast and success finishes.
            viewModel.batchDeleteResultFlow().collect {
                when(it) {
                    is Result.Error -> ThingToast.showToast(this@SceneSortActivity, it.exception.message)
                    is Result.Loading -> Unit
                    is Result.Success -> {
                        UIUtil.showToast(this@SceneSortActivity, getString(com.calverex.smart.scene.business.R.string.thing_del_scene_succ), ThingCommonToastStyleEnum.SUCCESS)
                        finishActivity()
                    }
                }
            }
        }

        // Zigbee 子场景因为选择房间或删除而不实际删除的提示
        lifecycleScope.launch {
            // The Zigbee scenes that were not deleted are listed as numbered lines. Scenes A and B
            // give "1. A\n2. B\n", and removeSuffix drops the final newline.
            viewModel.undeletedZigbeeScenesFlow().collect {
                val content = it.foldIndexed(StringBuilder()) { index, agc, scene ->
                    agc.append("${index.inc()}. ")
                        .append(scene.name)
                        .append("\n")
                }.toString().removeSuffix("\n")
                L.i("SceneSortActivity", "Not delete zigbee local scene: $content")
                // The numbered list goes in the title slot and the count string in the content
                // slot; START gravity left-aligns the multi-line text.
                UIUtil.showTipDialog(
                    context = this@SceneSortActivity,
                    title = content,
                    content = getString(R.string.zigbee_scene_not_deleted_title, it.size),
                    cancelStringRes = com.calverex.smart.scene.business.R.string.got_it,
                    type = GravityCompat.START,
                )
            }
        }
    }

    /**
     * Shows the bottom bar, wires the move and delete buttons, and adds a left Done action that
     * closes the screen.
     */
    private fun initWholeHouseView(
        wholeHouseService: AbsWholeHouseService,
    ) {
        binding.csytBottomOperateArea.visibility = View.VISIBLE
        binding.btnMoveRoom.setOnClickListener {  onWholeHouseRoomsClick(wholeHouseService, it) }
        binding.btnDelete.setOnClickListener {  onWholeHouseSceneClick(it) }
        binding.toolbar.addLeftAction(
            ToolbarBean(ToolbarActionType.Text, com.calverex.smart.base.R.string.action_done) { onWholeHouseDoneClick(wholeHouseService, it) }
        )
    }

    /**
     * Returns the adapter together with the grid span count. In whole-house mode the adapters
     * report taps to toggleSceneSelection; otherwise the legacy adapter offers per-scene delete.
     */
    private fun createSceneAdapter(): Pair<RecyclerView.Adapter<RecyclerView.ViewHolder>, Int> {
        val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        val deltaSpanCount: Int
        when(sceneType) {
            SceneType.SCENE_TYPE_AUTOMATION -> {
                adapter = if(wholeHouseService?.isSupportWholeHouse() == true) {
                    val listener = object : OnAutomationManageClickListener {
                        override fun onSceneClick(sceneId: String) {
                            viewModel.toggleSceneSelection(sceneId = sceneId)
                        }
                    }
                    // The V6 adapter is used only when the configured style equals STYLE_6. A null
                    // style makes the != comparison true, so the non-V6 adapter is picked.
                    if(TemplateUtils.getComponentStyle(this@SceneSortActivity,"sceneAuto")?.toInt() != UiBizComponentsStyle.STYLE_6.no){
                        NormalAutomationManageAdapter(listener)
                    }else{
                        NormalAutomationManageAdapterV6(listener)
                    }
                } else {
                    // The legacy delete first passes RelationUtil.checkRelation, then asks for
                    // confirmation, with the scene name wrapped in quotes in the message.
                    LegacySceneSortAdapterCompatV6 { item ->
                        RelationUtil.checkRelation(this@SceneSortActivity) {
                            val title = getString(com.calverex.smart.scene.business.R.string.thing_delete_scene_tips)
                            val message = String.format(getString(com.calverex.smart.scene.business.R.string.thing_sure_delete_scene), "\"${item.name}\"")
                            UIUtil.showConfirmDialog(this@SceneSortActivity, title, message,
                                onConfirm = { viewModel.deleteScene(item.id) })
                        }
                    }
                }
                // The span count depends on pad mode, orientation (portrait is passed as not
                // landscape) and a per-type configuration key.
                deltaSpanCount = PadSceneUtil.getSpanCount(
                    PadWrapperUtil.isPadMode(),
                    this@SceneSortActivity,
                    !PadWrapperUtil.isLandscape(this@SceneSortActivity),
                    "homepage_scene_auto_card_span_count"
                )
            }
            else -> {
                // The tap-to-run branch mirrors the automation branch, using the manual adapters,
                // the "sceneOneClick" style and its own span key.
                adapter = if(wholeHouseService?.isSupportWholeHouse() == true) {
                    val listener = object : OnManualManageClickListener {
                        override fun onSceneClick(sceneId: String) {
                            viewModel.toggleSceneSelection(sceneId = sceneId)
                        }
                    }
                    if(TemplateUtils.getComponentStyle(this@SceneSortActivity,"sceneOneClick")?.toInt() != UiBizComponentsStyle.STYLE_6.no){
                        NormalManualManageAdapter(listener)
                    }else{
                        NormalManualManageAdapterV6(listener)
                    }
                } else {
                    LegacySceneSortAdapterCompatV6 { item ->
                        RelationUtil.checkRelation(this@SceneSortActivity) {
                            val title = getString(com.calverex.smart.scene.business.R.string.thing_delete_scene_tips)
                            val message = String.format(getString(com.calverex.smart.scene.business.R.string.thing_sure_delete_scene), "\"${item.name}\"")
                            UIUtil.showConfirmDialog(this@SceneSortActivity, title, message,
                                onConfirm = { viewModel.deleteScene(item.id) })
                        }
                    }
                }
                deltaSpanCount = PadSceneUtil.getSpanCount(
                    PadWrapperUtil.isPadMode(),
                    this@SceneSortActivity,
                    !PadWrapperUtil.isLandscape(this@SceneSortActivity),
                    "homepage_scene_one_click_span_count"
                )
            }
        }
        return adapter to deltaSpanCount
    }

    /**
     * Saves only when the list is non-empty and the order changed. Otherwise the screen just
     * closes, without a refresh event. The save result arrives through sortResultFlow.
     */
    private fun onConfirmClick(v: View) {
        if (viewModel.sortedSceneListFlow().value.isNotEmpty() && viewModel.isSortChanged()) {
            // 列表排序
            viewModel.saveSort(viewModel.sortedSceneListFlow().value)
        } else {
            finish()
        }
    }

    /**
     * Room move guarded by the relation check. An empty selection prompts the user to select
     * first, and more than 100 selected shows the limit toast.
     */
    private fun onWholeHouseRoomsClick(
        wholeHouseService: AbsWholeHouseService,
        v: View,
    ) {
        RelationUtil.checkRelation(this@SceneSortActivity) {
            if (viewModel.selectedSceneIds().isEmpty()) {
                UIUtil.showToast(
                    this,
                    getString(
                        when (sceneType) {
                            SceneType.SCENE_TYPE_AUTOMATION -> com.calverex.smart.scene.business.R.string.select_automation_first
                            else -> com.calverex.smart.scene.business.R.string.select_tap_to_run_first
                        }
                    )
                )
            } else if (viewModel.selectedSceneIds().size > 100) {
                UIUtil.showToast(
                    this@SceneSortActivity,
                    getString(R.string.thing_scene_manager_select_max, 100),
                    ThingCommonToastStyleEnum.ALARM
                )
            } else {
                // Called before the room dialog opens, so the batch action is prepared from the
                // selection as it stands at this moment.
                viewModel.prepareBatchAction()

                wholeHouseService.showChooseRoomDialog(
                    this,
                    null,
                    object : DevRoomCheckCallback {
                        override fun onCompleteSelected(roomId: List<Long>) {
                            // An empty room choice does nothing. Chosen ids such as [12, 34] are
                            // sent as ["12", "34"].
                            if (roomId.isNotEmpty()) {
                                viewModel.moveScenesToRooms(roomId.map { it.toString() })
                            }
                        }
                    },
                )
            }
        }
    }

    /**
     * Batch delete uses the same guards as the room move. The confirm title includes the selection
     * count, and confirming calls deleteSelectedScenes.
     */
    private fun onWholeHouseSceneClick(v: View) {
        RelationUtil.checkRelation(this@SceneSortActivity) {
            if (viewModel.selectedSceneIds().isEmpty()) {
                UIUtil.showToast(
                    this,
                    getString(
                        when (sceneType) {
                            SceneType.SCENE_TYPE_AUTOMATION -> com.calverex.smart.scene.business.R.string.select_automation_first
                            else -> com.calverex.smart.scene.business.R.string.select_tap_to_run_first
                        }
                    )
                )
            } else if (viewModel.selectedSceneIds().size > 100) {
                UIUtil.showToast(
                    this@SceneSortActivity,
                    getString(R.string.thing_scene_manager_select_max, 100),
                    ThingCommonToastStyleEnum.ALARM
                )
            } else {
                viewModel.prepareBatchAction()
                val title = if (sceneType == SceneType.SCENE_TYPE_AUTOMATION) {
                    getString(R.string.delete_selected_automation_confirm, viewModel.selectedSceneIds().size)
                } else {
                    getString(R.string.delete_selected_tap_to_run_confirm, viewModel.selectedSceneIds().size)
                }
                UIUtil.showConfirmDialog(this@SceneSortActivity, title, onConfirm = {
                    viewModel.deleteSelectedScenes()
                })
            }
        }
    }

    /**
     * Posts the refresh event only when whole-house is supported and the order changed, then
     * finishes; unlike back navigation, it does not call super first.
     */
    private fun onWholeHouseDoneClick(wholeHouseService: AbsWholeHouseService, v: View) {
        if (wholeHouseService.isSupportWholeHouse()) {
            if (viewModel.isSortChanged()) {
                ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
            }
        }
        finish()
    }

}
